package com.BrasaLin;

public class ItemHolder {
  TraceItem item;
  
  public ItemHolder(TraceItem trace) {
    item = trace;
  }
  
  public TraceItem getItem()
  {
    return item;
  }
  
  @Override
  public String toString() {
    return "";
  }
}
