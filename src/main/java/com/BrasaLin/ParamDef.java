/*
 * Holds one named parameter with a value, a label and a DataType. The four-string constructor
 * trims its inputs and maps the type text to Int, Float or Double, falling back to Int.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ParamDef
   {
   public  String    name;
   public  DataType type = DataType.Int;    
   public  String    value = "";
   public  String    label = "";
   private static final String strings[] = {
      decode(""), decode(""), decode(""), decode("")
      };

   //---------------------------------------

   private static String decode(String s)
      {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int key;
         switch (i % 5)
            {
            case 0:  key = 89; break;
            case 1:  key = 53; break;
            case 2:  key = 50; break;
            case 3:  key = 99; break;
            default: key = 57; break;
            }
         chars[i] = (char) (chars[i] ^ key);
         }
      return new String(chars).intern();
      }

   //---------------------------------------
         
   public ParamDef(String name, String value, DataType type)
      {
      this.name = name;
      this.value = value;
      this.type = type;
      }
            
   //--------------------------------------

   public ParamDef(String name, String type, String label, String val)
      {
      int mode = RuntimeFlags.mode;
      // trim throws NullPointerException on null, so all four arguments must be non-null.
      this.name  = name.trim();
      this.value = val.trim();
      this.label = label.trim();
      String t = type.trim();
      // Set before matching so unmatched text, or a nonzero RuntimeFlags.mode, leaves the type as
      // Int.
      this.type = DataType.Int;
      if (mode == 0)
      	{
      	if (t.equals(strings[2]))
      		{
      		this.type = DataType.Int;
      		// Each match returns early, so the print below runs only for unmatched text or a
      		// nonzero mode.
      		return;
      		}
      	if (t.equals(strings[0]))
      		{
      		this.type = DataType.Float;
      		return;
      		}
      	if (t.equals(strings[1]))
      		{
      		this.type = DataType.Double;
      		return;
      		}
      	}
      // Prints the trimmed type text after a fixed prefix; the type stays Int.
      System.out.println(strings[3] + t);
      }
   }
