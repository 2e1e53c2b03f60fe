package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.ZoneState;

public class StatusText
{
    // <editor-fold defaultstate="collapsed" desc="variables">
    private static final String[] stringTable;

    /**
     * Filled once when the class loads, before any constructor reads the table, and every index
     * from 0 to 17 is read somewhere below.
     */
    static
        {
        stringTable = new String[18];
        stringTable[0] = deobfuscate("");
        stringTable[1] = deobfuscate("");
        stringTable[2] = deobfuscate("");
        stringTable[3] = deobfuscate("");
        stringTable[4] = deobfuscate("");
        stringTable[5] = deobfuscate("");
        stringTable[6] = deobfuscate("");
        stringTable[7] = deobfuscate("");
        stringTable[8] = deobfuscate("");
        stringTable[9] = deobfuscate("");
        stringTable[10] = deobfuscate("");
        stringTable[11] = deobfuscate("");
        stringTable[12] = deobfuscate("");
        stringTable[13] = deobfuscate("");
        stringTable[14] = deobfuscate("");
        stringTable[15] = deobfuscate("");
        stringTable[16] = deobfuscate("");
        stringTable[17] = deobfuscate("");
        }

    // XORs each character with a repeating five value key.
    private static String deobfuscate(String value)
      {
      String result = "";
      char[] chars = value.toCharArray();
      for (int i = 0; i < chars.length; i++)
        {
        char c = chars[i];

        int ch;
        switch (i % 5)
          {
          case 0 :
            {
            ch = 25;
            break;
            }
          case 1 :
            {
            ch = 79;
            break;
            }
          case 2 :
            {
            ch = 80;
            break;
            }
          case 3 :
            {
            ch = 61;
            break;
            }
          default :
            {
            ch = 7;
            break;
            }
          }

        c = (char) (c ^ ch);
        result += c;
        }
      return result.intern();
      }
    // </editor-fold>

    // <editor-fold desc="GlobalMembers" defaultstate="collapsed">

    public double startX, startY, originX, originY, primaryLevel, secondaryLevel;

    public ZoneState primaryZone, secondaryZone, tertiaryZone;

    public String title, text, prefix, tokenFirst, tokenSecond, tokenMiddle, tokenLast;

    public String tokenThird, tokenAlt, tokenDefault, formatValue;

    public boolean locked, includeSuffix;

    public int level;
    
    public Debug source;

    public ChannelMode mode;

    public String label;

    public int index;

    public boolean active, enabled, flagged;
    
    /**
     * Runs loadSettings last, so the level of 1 set here holds only if reading the settings fails.
     * Any exception is passed to ExceptionMonitor.add and swallowed, and the fields assigned
     * before it keep their values.
     */
    public StatusText ()
      {
      try
        {
        this.level = 1;
        mode = ChannelMode.Nothing;
        label = "";
        index = 0;
        active = enabled = flagged = false;
        prefix = "";
        text = "";
        tokenFirst = stringTable[14];
        tokenLast = stringTable[17];
        tokenMiddle = stringTable[15];
        tokenSecond = stringTable[13];
        tokenThird = stringTable[11];
        tokenDefault = stringTable[12];
        tokenAlt = stringTable[16];
        formatValue = "";
        startX = startY = 0.0;
        originX = originY = 0.0;
        primaryZone = ZoneState.NotUsed;
        primaryLevel = 0.0;
        secondaryZone = ZoneState.NotUsed;
        secondaryLevel = 0;
        tertiaryZone = ZoneState.NotUsed;
        includeSuffix = true;
        locked = false;
        loadSettings();
        }
      catch(Exception ex)
        {
        ExceptionMonitor.add(ex);
        }
      }
    
    /**
     * Can be called again to refresh level and source. If reading the level throws, neither field
     * changes; if only getDebug throws, level is already updated.
     */
    public void loadSettings ()
      {
      try
        {
        AppContext appContext = AppContext.getInstance();
        
        level = AppContext.getSettings().getOptions().getLevel();
        source = appContext.getDebug();
        }
      catch (Exception ex)
        {
        ExceptionMonitor.add(ex);
        }
      } //loadSettings
    
//</editor-fold>

    //------------------------------------------------------------------------------

    // Builds the status text for the current text key; returns stringTable[10] on error.
    public String buildStatus()
      {
      // Starts from the raw key. A tokenDefault match replaces it with a formatted string, while
      // the other matches append to it. Each check is a separate if, so a key equal to several
      // tokens gets several additions, and a key matching no token is returned unchanged. A null
      // text throws in equalsIgnoreCase and yields stringTable[10].
      String result = this.text;
      
      try
        {
        if (this.text.equalsIgnoreCase(this.tokenDefault))
          result = String.format(stringTable[9], formatValue);
        if (this.text.equalsIgnoreCase(this.tokenAlt))
          result += stringTable[4];
        if (this.text.equalsIgnoreCase(this.tokenThird))
          {
          if (this.includeSuffix)
            result += stringTable[2];
          else
            result += stringTable[5];
          }
        if (this.text.equalsIgnoreCase(this.tokenSecond))
          {
          result += stringTable[1] + Double.toString(this.originX) + stringTable[8] + Double.toString(this.originY); 
          // Inside and Outside each add a fragment, while NotUsed or any other zone value adds
          // nothing. The same pattern follows for tertiaryZone and secondaryZone.
          if (this.primaryZone== ZoneState.Inside)
            result += stringTable[3];
          if (this.primaryZone == ZoneState.Outside)
            result += stringTable[7];
          }
        if (this.text.equalsIgnoreCase(this.tokenMiddle))
          {
          result += stringTable[0] + Double.toString(secondaryLevel); 
          if (this.tertiaryZone== ZoneState.Inside)
            result += stringTable[3];
          if (this.tertiaryZone == ZoneState.Outside)
            result += stringTable[7];
          }
        if (this.text.equalsIgnoreCase(this.tokenLast))
          {
          result += stringTable[6]  + Double.toString(primaryLevel); 
          if (this.secondaryZone== ZoneState.Inside)
            result += stringTable[3];
          if (this.secondaryZone == ZoneState.Outside)
            result += stringTable[7];
          }

        }
      catch (Exception ex)
        {
        ExceptionMonitor.add(ex);
        result = stringTable[10];
        }
      return result;
      } // buildStatus
}
