/*
 * Appends long values to a Column_Long at successive indices, counting how many were written, and
 * stores a lower and an upper bound given at construction.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Shared.ExceptionMonitor;

public class LongColumnBuffer
	{
	public LongColumnBuffer(DataSource2 iParent, double iLower, double iUpper)
		{
		super();
		owner = iParent;
		count = 0;
		values = new Column_Long();
		lower = iLower;
		upper = iUpper;
		}
	
	public void append(long iValue)
		{
		try
			{
			// count advances only after putLong returns, so a failed write leaves the next append
			// at the same index.
			values.putLong(count,iValue);
			count = count + 1;
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	
	public double lower;
	public double upper;
	public int count;
	public Column_Long values;
	final DataSource2 owner;
	}
