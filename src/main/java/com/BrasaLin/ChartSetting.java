package com.BrasaLin;

import com.SoldeBex.Data.DataType;

// ChartSetting.java - data model for one configurable setting
//
// The constructor fills every field with its default value.

public class ChartSetting
{
   // === Fields ===

   // Display title
   public String title;

   // Name of this setting
   public String name;

   public DataType kind;

   public DataType defaultKind;

   public boolean shown;

   public boolean enabled;

   public boolean readOnly;

   public boolean locked;

   public boolean hidden;

   public int position;

   public int size;

   public boolean required;

   // Read by the constructor; a nonzero value toggles AppContext.flag
   public static int instanceCount = 0;

   // String constants (XOR-obfuscated)
   private static final String[] strings;

   static
   {
      String[] encoded = { "", "" };
      strings = new String[encoded.length];
      for(int n = 0; n < encoded.length; n++)
      {
         strings[n] = decode(encoded[n]);
      }
   }

   // XOR-decodes a string with a key repeating every five characters
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      for(int n = 0; n < chars.length; n++)
      {
         int key;
         switch(n % 5)
         {
            case 0:
               key = 9;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 114;
               break;
            case 3:
               key = 104;
               break;
            default:
               key = 95;
               break;
         }
         chars[n] = (char)(chars[n] ^ key);
      }
      return new String(chars).intern();
   }

   // === Constructor ===
   // Initialize a ChartSetting with its defaults.
   public ChartSetting()
   {
      int col = ChartSetting.instanceCount;

      this.name = strings[1];
      this.title = strings[0];
      this.size = 73;
      this.kind = DataType.Int;
      this.shown = false;
      this.enabled = false;
      this.readOnly = false;
      this.required = false;
      this.defaultKind = DataType.Int;
      this.hidden = false;
      this.locked = false;

      if(col != 0)
      {
         AppContext.flag = !AppContext.flag;
      }
   }
}
