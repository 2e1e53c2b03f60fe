/*
 * Fixed-capacity int-to-float lookup kept in parallel arrays and searched linearly. containsKey
 * reports a hit and leaves that key's value in lastValue. reset must run before add, because the
 * arrays exist only after it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class IntFloatMap
{
  public int initialSize;
  public int capacity;
  public int[] keys;
  public float[] values;
  public int size;
  public float lastValue;
  {
    capacity = 0;
    size = 0;
  }
  
  public IntFloatMap(int size)
  {
    this.initialSize = size;
    capacity = size;
  }
  
  
  public void reset()
  {
    size=0;
    keys = new int[capacity];
    values = new float[capacity];
  }

  public boolean containsKey(int key)
  {
    for(int index = 0; index < size ; index++)
    {
      if(key == keys[index])
      {
        lastValue = values[index];
        return true;
      }
    }
    return false;
  }
      
  /**
   * Keys are not checked for duplicates, and pairs past capacity are dropped silently.
   */
  public void add(int key,float value)
  {
    try
    {
      if(size < capacity)
      {
        keys[size] = key;
        values[size]=value;
      }
      else
      {
        // array is full
        return;
      }
      size++;
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
}
