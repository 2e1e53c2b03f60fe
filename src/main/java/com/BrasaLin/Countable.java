package com.BrasaLin;

public interface Countable
{
  // Query methods.
  int getCount();

  // Command methods.
  void setCount(int value);
}
