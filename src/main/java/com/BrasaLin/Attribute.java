/*
 * Holds an attribute's name, text, count, table, three display switches, and a start value, end
 * value and step, all public and unchecked.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class Attribute
{
  public String name;
  public String text;
  public int count;
  public Table_Abstract style;
  public boolean visible = false;
  public boolean selected = false;
  public boolean enabled;
  public double startValue;
  public double endValue;
  public double step;
}
