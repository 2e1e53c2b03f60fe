package com.BrasaLin;

public abstract interface TraceListener
{
  public abstract void onTraceChanged(TraceSource source, int index, boolean value);
}
