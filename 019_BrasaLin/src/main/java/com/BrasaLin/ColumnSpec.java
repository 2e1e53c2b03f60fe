/*
 * Holds the settings of one column as public fields with defaults, and renders prefix and suffix
 * through a format pattern taken from a static string table. The table is built once in a static
 * initializer that XORs each character with a key cycling over five values, so it is filled before
 * any instance field reads it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.BrasaLin.Echos.EchoType;

public class ColumnSpec
{
  public String name = "";
  public DataType dataType = DataType.Int;
  public ValueMode mode = ValueMode.None;
  public int index = 0;
  /**
   * Field initializers run after the static block, so lookup is already filled when prefix and
   * suffix take its first entry.
   */
  public String prefix = lookup[0];
  public String suffix = lookup[0];
  public DataType valueType = DataType.Int;
  public int width = 0;
  public DataType elementType = DataType.Int;
  public boolean required = false;
  public boolean visible = true;
  /**
   * Scale has no initializer, so it starts at 0.0.
   */
  public double scale;
  protected String description = "";
  protected String unit = "";
  public int sourceIndex = -1;
  public EchoType echoType = EchoType.XtTypeUnknown;
  public int position = -1;

  @Override
  public String toString()
  {
    try
    {
      // Any formatting failure is swallowed and the table's first entry is returned instead.
      return String.format(lookup[1], prefix, suffix);
    }
    catch (Exception localException)
    {
    }
    return lookup[0];
  }

  private static final String[] lookup;

  static {
    String[] arrayOfString = new String[2];
    String[] encoded = { "", "" };
    for (int n = 0; n < encoded.length; n++)
    {
      char[] arrayOfChar = encoded[n].toCharArray();
      for (int m = 0; m < arrayOfChar.length; m++)
      {
        int key;
        switch (m % 5)
        {
          case 0:
            key = 4;
            break;
          case 1:
            key = 94;
            break;
          case 2:
            key = 82;
            break;
          case 3:
            key = 71;
            break;
          default:
            key = 106;
            break;
        }
        arrayOfChar[m] = (char) (arrayOfChar[m] ^ key);
      }
      arrayOfString[n] = new String(arrayOfChar).intern();
    }
    lookup = arrayOfString;
  }
}
