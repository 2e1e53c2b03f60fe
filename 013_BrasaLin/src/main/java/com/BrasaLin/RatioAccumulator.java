/*
 * Gathers weighted sums, weights and sample counts per slot in four parallel arrays of one size.
 * allocate must run before reset or updateMaxima, since both index the arrays. reset zeroes counts
 * and sums and gives each weight a tiny positive value, so the division in updateMaxima never has
 * a zero denominator for a slot left untouched since the reset.
 */
package com.BrasaLin;

public class RatioAccumulator
{
  public double[] values;
  public double[] sums;
  public double[] weights;
  public int[] counts;
  public int state;
  public double sum;
  public double total;
  public double minValue;
  public double maxValue;
  public boolean converged;
  final Owner2 owner;
  public static int instanceCount;
    
    

  protected RatioAccumulator( Owner2 owner_ )
  {
    owner = owner_;
    state = 0;
    sum = 0.0;
    total = 0.0;
    converged = false;
    // instanceCount is static, so it is shared by all instances; it grows only while
    // AppContext.trackInstances is set and is never decreased here.
    if( AppContext.trackInstances )
    {
      instanceCount++;
    }
  }
    
    
    
  public void allocate( int size )
  {
    values = new double[size];
    sums = new double[size];
    weights = new double[size];
    counts = new int[size];
  }
    
    
    
  // averages of well-sampled entries, kept non-decreasing along the array
  public void updateMaxima()
  {
    // dmax starts at 0, so a negative average in a counted slot is raised to 0.
    double dmax = 0;
    for( int j=0; j<values.length; j++ )
    {
      // Slots with 20 or fewer samples keep their old value and do not feed dmax. Example: counted
      // slots averaging 3, 2 and 5 end up as 3, 3 and 5.
      if( counts[j] > 20 )
      {
        values[j] = sums[j]/weights[j];
        values[j] = Math.max( values[j], dmax );
        dmax = values[j];
      }
    }
  }



  public void reset()
  {
    for( int j=0; j < values.length; j++ )
    {
      counts[j] = 0;
      sums[j] = 0.0;
      weights[j] = 1.0e-40;
    }
  }
}
