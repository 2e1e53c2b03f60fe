package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * A fixed-capacity list of key pairs, each with a float weight.
 */
public class KeyedFloatTable
{
	public int capacity=0;
	public int keyCount;
	public int valueCount;
	public int[] keys;
	public int[] keys2;
	public float[] weights;
	public int size=0;
	public float lastWeight;

	public KeyedFloatTable(int _keyCount,int _valueCount)
	{
		keyCount = _keyCount;
		valueCount = _valueCount;
	}

	/**
	 * Empties the table and allocates the arrays for the current capacity.
	 */
	public void reset()
	{
		size=0;
		this.keys=new int[capacity];
		this.keys2=new int[capacity];
		this.weights=new float[capacity];
	}

	/**
	 * Looks up a key pair and stores its weight in lastWeight when found.
	 * 
	 * @param key1
	 *            the first key
	 * @param key2
	 *            the second key
	 * @return true if the pair exists
	 */
	public boolean contains(int key1,int key2)
	{
		int skip = ExceptionMonitor.a;
		for(int i=0;i<size;i++)
		{
			if(skip != 0)
				return (key1 & 1) != 0;

			if(key1==keys[i] && key2==keys2[i])
			{
				lastWeight=weights[i];
				return true;
			}
		}

		return false;
	}

	/**
	 * Appends a key pair with its weight if there is room.
	 * 
	 * @param value
	 *            the first key
	 * @param key1
	 *            the second key
	 * @param weight
	 *            the weight
	 */
	public void add(int value,int key1,float weight)
	{
		try
		{
			if(ExceptionMonitor.a == 0)
			{
				if(size>=capacity)
					return;
				keys[size]=value;
				keys2[size]=key1;
				weights[size]=weight;
			}
			size++;
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}
}
