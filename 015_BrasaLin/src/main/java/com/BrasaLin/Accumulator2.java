package com.BrasaLin;

/**
 * Accumulates element-wise sums of float arrays together with a sample count
 * and a running total.
 */
public class Accumulator2
{
	public int count;
	public float total;
	public float[] values;
	
	final ChartOwner owner;
	

/**
 * Constructs a new Accumulator2.
 *
 * @param owner the owner of this accumulator
 * @param size the number of values to store in the accumulator array
 */
public Accumulator2(ChartOwner owner, int size)
{
	this.owner = owner;
    count = 0;
    total = 0;
    values = new float[size];
    clear();
}


/**
 * Adds the supplied values to the internal array and updates the sample count.
 *
 * @param add array of values to accumulate into the internal buffer
 * @param count amount to add to the running total
 */
public void accumulate(float[] add, float count)
{
	for (int i=0; i<values.length; i++)
	{
		 values[i] += add[i];		
	}
	
	this.count += 1;
	total += count;		
}


/**
 * Copies the contents of another accumulator into this object.
 *
 * @param other another accumulator
 */
public void copyFrom(Accumulator2 other)
{
	 for (int i=0; i<values.length; i++)
	 {
		 values[i] = other.values[i];		
	 }
	 
	 count = other.count;
	 total = other.total;
}


/**
 * Clears the recorded values and resets counters to zero.
 */
public void clear()
{
	for (int i=0; i<values.length; i++)
	{
		 values[i] = 0;		
	}
	
	count = 0;
	total = 0;
}

}
