/*
 * Wraps a single Element so that getItem can return it later.
 */
package com.BrasaLin;

public class ItemHolder {
  Element item;
  
  public ItemHolder(Element trace) {
    item = trace;
  }
  
  public Element getItem()
  {
    return item;
  }
  
  @Override
  public String toString() {
    return "";
  }
}
