package com.SoldeBex.Windows.Parameter;

public class Parameter_Grid$Row
{
  public String Key;
  public String Label;
  public String Default;
  
  /**
   * The grid argument is not stored; a row holds only its three public strings, which start as
   * null.
   */
  protected Parameter_Grid$Row(Parameter_Grid grid) {}
}
