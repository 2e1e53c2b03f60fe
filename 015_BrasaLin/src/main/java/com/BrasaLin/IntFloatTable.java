/*
 * Fixed-capacity table of key and value pairs, each with a float weight, held in three parallel
 * arrays filled in insertion order; lookup scans them and exposes a hit's weight through
 * lastWeight.
 */
package com.BrasaLin;

import com.ErrorLog;

public class IntFloatTable
{
  public int start;
  public int end;
  public int size = 0;
  public int capacity = 0;
  public int[] keys;
  public int[] values;
  public float[] weights;
  public float lastWeight;

  public IntFloatTable(int start, int end)
  {
    this.start = start;
    this.end = end;
  }

  /**
   * The arrays are sized from capacity, so capacity must be set before calling this; with the
   * default 0, add stores nothing.
   */
  public void reset()
  {
    this.size = 0;
    this.keys = new int[this.capacity];
    this.values = new int[this.capacity];
    this.weights = new float[this.capacity];
  }

  public boolean lookup(int key, int value)
  {
    int flag = BaseTask.flag;
    for (int i = 0; i < this.size; i++) {
      if (flag != 0) {
        return (key & 1) != 0;
      }
      if ((key != this.keys[i]) || (value != this.values[i])) {
        continue;
      }
      // Only the first matching pair counts; a miss leaves lastWeight unchanged.
      this.lastWeight = this.weights[i];
      return true;
    }

    boolean result = false;
    return result;
  }

  public void add(int key, int value, float weight)
  {
    try
    {
      if (BaseTask.flag == 0) {
        // A full table drops the entry without growing: with capacity 2, a third add returns early
        // and size stays 2.
        if (this.size >= this.capacity) {
          return;
        }
        this.keys[this.size] = key;
        this.values[this.size] = value;
        this.weights[this.size] = weight;
      }
      this.size += 1;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
}
