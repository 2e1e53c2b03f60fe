/*
 * Single-method callback that receives a value of any type.
 */
package com.BrasaLin;

public abstract interface ValueReceiver
{
  public abstract void accept(Object paramObject);
}
