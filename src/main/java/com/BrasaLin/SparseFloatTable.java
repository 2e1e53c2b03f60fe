package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: SparseFloatTable is a data structure for (key,value) -> float lookups.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public class SparseFloatTable
{
  public int size = 0; // number of entries in use; never exceeds capacity
  public int capacity = 0; // length of the arrays allocated by reset
  public int[] keys; // parallel with values and weights
  public int[] values; // parallel with keys and weights
  public float[] weights; // parallel with keys and values
  public int maxKey;
  public int maxValue;


  public SparseFloatTable(int maxKeyCount, int maxValCount)
  {
    maxKey = maxKeyCount;
    maxValue = maxValCount;
  }


  public void reset()
  {
    size = 0;
    keys = new int[capacity];
    values = new int[capacity];
    weights = new float[capacity];
  }



  public boolean findEntry(int key, int val)
  {
    for (int i = 0 ; i < size ; ++i)
    {
      if (key == keys[i] && val == values[i])
      {
        lastWeight = weights[i];
        return true;
      }
    }
    return false;
  }

  public void addEntry(int key, int val, float weight)
  {
   try
   {
    if (size >= capacity) return; // entries beyond capacity are silently ignored
    keys[size] = key;
    values[size] = val;
    weights[size] = weight;
    ++size;
   }
   catch(Exception e) { ExceptionMonitor.add(e); }
  }

  public float lastWeight; // weight of the entry last found by findEntry

}
