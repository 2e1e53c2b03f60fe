package com.BrasaLin;

import com.DataTable2;

public class Attribute
{
  public String name;
  public String text;
  public int count;
  public DataTable2 style;
  public boolean visible = false;
  public boolean selected = false;
  public boolean enabled;
  public double startValue;
  public double endValue;
  public double step;
}
