package com.BrasaLin;

/** A name and value pair held by ChartPages2. */
public class PageEntry {
  public String name, 
                value;
  final ChartPages2 owner;
  //--------------------------------------------------------------------------
  public PageEntry(ChartPages2 owner, String inName, String inValue) {
    this.owner = owner;
    name = inName;
    value = inValue;
  }
}
