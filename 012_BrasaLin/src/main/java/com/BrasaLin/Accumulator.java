/*
 * Keeps a per-slot float total in values, a count of additions and a float sum of the added
 * amounts. add folds one increment vector into the totals, copyFrom mirrors another accumulator
 * and clear resets all three.
 */
package com.BrasaLin;

public class Accumulator {
  public int count;
  public float sum;
  public float[] values;
  final AccumulatorOwner parent;
  public static boolean toggled;

  public Accumulator(AccumulatorOwner owner, int size)
  {
    super();
    boolean flag = toggled;

    this.parent = owner;
    this.count = 0;
    this.sum = 0.0F;
    // values is sized once here, and add and copyFrom index by its length, so increments and
    // other.values must be at least that long.
    this.values = new float[size];
    this.clear();
    if(AppContext.guardFlag)
    {
      toggled = !flag;
    }
  }

  public void add(float[] increments, float amount)
  {
    boolean flag = toggled;
    int n = 0;
    while(n < this.values.length)
    {
      this.values[n] += increments[n];
      ++n;
      if(flag)
      {
        return;
      }
    }
    ++this.count;
    this.sum += amount;
  }

  public void copyFrom(Accumulator other)
  {
    boolean flag = toggled;
    int n = 0;
    while(n < this.values.length)
    {
      this.values[n] = other.values[n];
      ++n;
      if(flag)
      {
        return;
      }
    }
    this.count = other.count;
    this.sum = other.sum;
  }

  public void clear()
  {
    boolean flag = toggled;
    int n = 0;
    while(n < this.values.length)
    {
      this.values[n] = 0.0F;
      ++n;
      if(flag)
      {
        return;
      }
    }
    this.count = 0;
    this.sum = 0.0F;
  }
}
