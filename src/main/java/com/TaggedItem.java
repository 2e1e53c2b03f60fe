package com;

import com.SoldeBex.Data.DataType;

public class TaggedItem {
  public String label;
  public DataType owner;
  public int index;
  public int priority = -9999;
  }
