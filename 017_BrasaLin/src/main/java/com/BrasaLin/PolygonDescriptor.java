/*
 * Models one polygon annotation: its display flags, tag names, extents, values and Inside/Outside
 * usages, plus describe(), which turns them into one readable line. Tag names and text fragments
 * come from a label table that a static initializer decodes once when the class loads. The
 * constructor pulls the revision and debug flags from AppContext. Errors are handed to
 * ExceptionMonitor rather than thrown to callers.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonDescriptor {

  public int revision = 1;
  /**
   * Must be filled before any instance exists, since the tag field initializers below index into
   * it.
   */
  private static final String labels[];

  // Decode the label table
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "" };
    labels = new String[encoded.length];
    // Each character is XORed with a key that repeats every five positions; XOR undoes itself, so
    // the same keys encode and decode.
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int key;
        switch (k % 5) {
          case 0:
            key = 68;
            break;
          case 1:
            key = 123;
            break;
          case 2:
            key = 9;
            break;
          case 3:
            key = 14;
            break;
          default:
            key = 113;
            break;
        }
        chars[k] = (char) (chars[k] ^ key);
      }
      // Interned so equal labels share one String instance.
      labels[n] = new String(chars).intern();
    }
  }

  public String name;
  public DebugFlags sourceData;      
  public ProjectState orientation = ProjectState.Nothing;
  public String label = "";
  public int count = 0;
  public boolean selected = false;
  public boolean active = false;
  public boolean expanded = false;
  public String prefix = "";
  public String text = "";
  /**
   * describe() compares text against these tags ignoring case; which tags match decides which
   * parts are added.
   */
  public String tagHeader = labels[12];
  public String tagHeight = labels[14];
  public String tagArea = labels[16];
  public String tagSize = labels[17];
  public String tagDepth = labels[13];
  public String tagWidth = labels[11];
  public String tagLength = labels[15];
  public String formatValue = "";
  public boolean showDetails = true;
  public double originX = 0;
  public double originY = 0;
  public double extentX = 0;
  public double extentY = 0;
  /**
   * describe() pairs primaryUsage with the size part, secondaryUsage with the height part and
   * tertiaryUsage with the area part.
   */
  public PolygonUsage primaryUsage = PolygonUsage.NotUsed;
  public double primaryValue = 0;
  public PolygonUsage secondaryUsage = PolygonUsage.NotUsed;
  public double secondaryValue = 0;
  public PolygonUsage tertiaryUsage = PolygonUsage.NotUsed;
  public boolean closed = false;

  /**
   * Any failure is reported, so construction always completes with the field defaults.
   */
  public PolygonDescriptor()
  {
    try {
      loadSettings();
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }

  public void loadSettings()
  {
    try {
      AppContext context = AppContext.getContext();
      // Read preferred settings
      revision = AppContext.getShared ().getSettings ().getRevision ();
      sourceData = context.getDebugFlags();
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }

    // Create human readable string
    public String describe()
    {
      // When Guards.level is nonzero, every branch below is skipped and text is returned
      // unchanged.
      int flag = Guards.level;
      try {
        String suggestion = text;
      if (flag == 0) {
          // A width match replaces the whole suggestion with labels[2] formatted with formatValue;
          // every later match appends.
          if ((flag != 0 || ((text.equalsIgnoreCase(tagWidth)))))
            suggestion = String.format(labels[2], formatValue);
      }
      if (flag == 0) {
          if ((flag != 0 || ((text.equalsIgnoreCase(tagLength)))))
            suggestion += labels[1];
      }
      // Add part that describes characteristic. No leading spaces
      if (flag == 0) {
          if ((flag != 0 || ((text.equalsIgnoreCase(tagDepth)))))
          {
              if (flag == 0) {
                  if ((flag != 0 || ((showDetails))))
                    suggestion += labels[5];
                  else
                    suggestion += labels[0];
              }
          }
      }
      // Add part that describes size
      if (flag == 0) {
          if (( flag != 0 || ( ( text.equalsIgnoreCase(tagSize))) ) )
          {
              // For example, extentX 2.0 and extentY 3.5 are written as "2.0" and "3.5" by
              // Double.toString, with labels[4] between them.
              suggestion += labels[6] + Double.toString (extentX)
                      + labels[4] + Double.toString (extentY);
              if (flag == 0) {
                  // Inside appends labels[7] and Outside appends labels[3]; NotUsed appends
                  // neither.
                  if ((flag != 0 || ((primaryUsage == PolygonUsage.Inside))))
                    suggestion += labels[7];
              }
              if (flag == 0) {
                  if ((flag != 0 || ((primaryUsage == PolygonUsage.Outside))))
                    suggestion += labels[3];
              }
          }
      }
      if (flag == 0) {
          if ((flag != 0 || ((text.equalsIgnoreCase(tagArea))))) {
              suggestion += labels[10] + Double.toString(secondaryValue);
              if (flag == 0) {
                  if ((flag != 0 || ((tertiaryUsage == PolygonUsage.Inside))))
                    suggestion += labels[7];
              }
              if (flag == 0) {
                  if ((flag != 0 || ((tertiaryUsage == PolygonUsage.Outside))))
                    suggestion += labels[3];
              }
          }
      }
      if (flag == 0) {
          if ((flag != 0 || ((text.equalsIgnoreCase(tagHeight)))))
          {
              // The height part shows primaryValue, even though its usage test reads
              // secondaryUsage.
              suggestion += labels[8] + Double.toString(primaryValue);
              if (flag == 0) {
                  if ((flag != 0 || ((secondaryUsage == PolygonUsage.Inside))))
                    suggestion += labels[7];
              }
              if (flag == 0) {
                  if ((flag != 0 || ((secondaryUsage == PolygonUsage.Outside))))
                    suggestion += labels[3];
              }
          }
      }
      return suggestion;
    } catch (Exception err) {
        ExceptionMonitor.add (err);
        // For example, a null text throws on equalsIgnoreCase when the level is 0, so the caller
        // gets labels[9] instead of an exception.
        return labels[9];
    }
    }
}
