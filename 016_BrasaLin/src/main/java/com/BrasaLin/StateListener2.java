package com.BrasaLin;

public abstract interface StateListener2
{
  public abstract void onChange2(Event paramEvent, int paramInt, boolean paramBoolean);
}
