package com.BrasaLin;

import java.util.Arrays;

/**
 * The values that one key (a station's, for TraceColumnScanner) holds by a second key: matches finds
 * a second key and leaves its value in value.
 */
public class RecordCell
{
	public int size = 0;
	public int[] keys = new int[8];
	public float[] values = new float[8];
	/** The value of the key matched last. */
	public float value;

	/** Holds the value under the key. */
	public void add(int key, float value)
	{
		if (size == keys.length)
		{
			keys = Arrays.copyOf(keys, 2 * size);
			values = Arrays.copyOf(values, 2 * size);
		}
		keys[size] = key;
		values[size] = value;
		size++;
	}

	/** Whether the key is held; when it is, value is its value. */
	public boolean matches(int key)
	{
		for (int i = 0; i < size; i++)
		{
			if (keys[i] == key)
			{
				value = values[i];
				return true;
			}
		}
		return false;
	}
}
