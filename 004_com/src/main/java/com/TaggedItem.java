package com;

public class TaggedItem {
  public String label;
  public DataType owner;
  public int index;
  public int priority = -9999;
  }
