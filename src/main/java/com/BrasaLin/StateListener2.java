/*
 * Callback receiving a RuntimeFlags value, an int and a boolean.
 */
package com.BrasaLin;

public abstract interface StateListener2
{
  public abstract void onChange2(RuntimeFlags paramEvent, int paramInt, boolean paramBoolean);
}
