/*
 * Describes one field of a JavaSeis header dictionary: its position, name, label, data type, size
 * limits, nullability, default text and comment. The constructor sets defaults: not nullable, type
 * Int, and an empty comment. When Attribute.verbose is set, it also raises ExceptionMonitor.a, the
 * counter that the other classes here read to skip work or switch ordering.
 */
package com;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.JavaSeis.JavaSeisHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

public class SchemaField
{
  public    int       ordinal;
  public    String    name;
  public    String    label;
  public    DataType type;
  public    int       width;
  public    int       height;
  public    int       maxLength;
  public    int       precision;
  public    int       scale;
  public    boolean   nullable;
  public    String    defaultValue;
  public    String    comment;
  final     JavaSeisHeaderDictionary    owner;

  public SchemaField(JavaSeisHeaderDictionary schema) { owner = schema; nullable = false; defaultValue = defaultText; comment = ""; type = DataType.Int; if( Attribute.verbose ) { ExceptionMonitor.a++; } }

  /**
   * The default text is built by XORing each character with a mask chosen by its position modulo
   * 5.
   */
  private static final String defaultText;static{char[]c="".toCharArray();
  for(int i=0;i<c.length;i++){int mask;switch(i%5){case 0:mask=96;break;case 1:mask=107;break;case 2:mask=30;break;case 3:mask=123;break;default:mask=73;}c[i]=(char)(c[i]^mask);}
  defaultText=new String(c).intern();}
//---------------------------------------------------------------------------------------------------------------------
}
