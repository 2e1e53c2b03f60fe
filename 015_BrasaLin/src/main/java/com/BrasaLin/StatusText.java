/*
 * Builds a one-line description of the current selection kind. describe() starts from status and,
 * for each kind field that status matches ignoring case, replaces or extends the text with a
 * phrase from the static strings table plus numeric settings and range modes. The kind fields are
 * filled from that table, which the static block decodes during class initialization, before any
 * instance exists. Failures are reported to ExceptionMonitor rather than thrown, and describe()
 * then falls back to a fixed message.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import com.RangeMode;

// =============================================================================
//              - C L A S S   S T A T U S _ T E X T -
// =============================================================================
// Builds the status text that describes the current kind of selection
// together with its range settings.
public class StatusText
{
  // -----------------------------------------------------------
  //                       - FIELDS -
  // -----------------------------------------------------------
  public int       level   =  1;
  public Config    session       ;
  public Mode      mode    = Mode.Nothing;
  public String    text    = "";
  
  public int       count   = 0;
  public boolean   visible = false;
  public boolean   enabled = false;
  public boolean   active = false;
  public String    label = "";
  public String    status = "";
  /**
   * These initializers read the strings table, which is already filled because class
   * initialization finishes before the first constructor runs.
   */
  public String    kindDefault = strings[6];
  public String    kindNone = strings[0];
  public String    kindPolygon = strings[5];
  public String    kindRect = strings[4];
  public String    kindLine = strings[1];
  public String    kindPoint = strings[3];
  public String    kindCircle = strings[2];
  public String    caption = "";
  public boolean   hasBorder = true;
  public double    startValue = 0.0;
  public double    minValue = 0.0;
  public double    offsetX = 0.0;
  public double    offsetY = 0.0;
  public RangeMode xState  = RangeMode.NotUsed;
  public double    xSpan   = 0.0;
  public RangeMode yState  = RangeMode.NotUsed;
  public double    ySpan   = 0.0;
  public RangeMode zState  = RangeMode.NotUsed;
  public boolean   enabledFlag  = false;
  public String    description;
  
  // -----------------------------------------------------------
  //                 - CONSTRUCTOR / DESTRUCTOR -
  // -----------------------------------------------------------
  /**
   * Creates a status text
   */
  public StatusText()
  {
    try
    {
      this.loadSettings();
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
    }
  }

  // -----------------------------------------------------------
  //                        - METHODS -
  // -----------------------------------------------------------
  /**
   * Load the level and session settings from the application context
   */
  public void loadSettings()
  {
    try
    {
      AppContext app = AppContext.getInstance();
      // If getPreferences() throws here, session is never assigned and stays null, because the
      // catch skips the line after it.
      this.level = AppContext.getPreferences().getDisplay().getLevel();
      this.session  = app.getConfig();
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
    }
  }

  public String describe()
  {
    // The kind checks are separate ifs rather than else-ifs, so if several kind fields match
    // status, each matching branch runs in the order shown.
    String text = this.status;
    
    try
    {
      // Create the description string.
      if (this.status.equalsIgnoreCase(this.kindPoint))
      {
        // The point branch replaces the text with a formatted string holding the caption; every
        // other branch appends.
        text = String.format(strings[14], this.caption);
      }

      if (this.status.equalsIgnoreCase(this.kindCircle))
      {
        text += strings[12];
      }
      
      if (this.status.equalsIgnoreCase(this.kindLine))
      {
        if (this.hasBorder)
        {
          text += strings[16];
        }
        else
        {
          text += strings[11];
        }
      }
      
      if (this.status.equalsIgnoreCase(this.kindRect))
      {
        text += strings[13];
        // For offsetX 1.5 and offsetY 2.0 this appends "1.5", then the separator string, then
        // "2.0".
        text += Double.toString(this.offsetX) + strings[17];
        text += Double.toString(this.offsetY);
        
        // Only Inside and Outside add a suffix; NotUsed adds nothing.
        if (this.xState == RangeMode.Inside)
        {
          text += strings[15];
        }
        
        if (this.xState == RangeMode.Outside)
        {
          text += strings[8];
        }
      }
       
      if (this.status.equalsIgnoreCase(this.kindPolygon))
      {
        text += strings[9];
        text += Double.toString(this.ySpan);
        
        // In the polygon branch the suffix depends on zState, while the number shown is ySpan.
        if (zState == RangeMode.Inside)
        {
          text += strings[15];
        }
        
        if (zState == RangeMode.Outside)
        {
          text += strings[8];
        }
      }
       
      if (this.status.equalsIgnoreCase(this.kindNone))
      {
        text += strings[7];
        // In the none branch the number is xSpan and the suffix depends on yState.
        text += Double.toString(this.xSpan);
        
        if (yState == RangeMode.Inside)
        {
          text += strings[15];
        }
        
        if (yState == RangeMode.Outside)
        {
          text += strings[8];
        }
      }
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
      // Any text built before the exception is discarded in favour of this fixed string.
      text = strings[10];
    }
    
    return text;
  }

  // Strings are stored masked with a repeating five-value XOR key.
  private static String decode(String value)
  {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key repeats every five characters, so index 5 uses the same key as index 0; XOR with
      // the same key again restores the input.
      switch (i % 5)
      {
        case 0:  key = 30; break;
        case 1:  key = 84; break;
        case 2:  key = 10; break;
        case 3:  key = 57; break;
        default: key = 8;  break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // intern() makes decoded strings with equal contents share one instance.
    return new String(chars).intern();
  }

  static
  {
    String[] encoded = new String[]
    {
      "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", ""
    };
    // Decoding fills a separate array that is assigned to strings only once every entry is done.
    final String[] pool = new String[encoded.length];
    
    for (int index = 0; index < encoded.length; index++)
    {
      pool[index] = decode(encoded[index]);
    }
    
    strings = pool;
  }
  private static final String[] strings;
}
