/*
 * Writes one float into a cell of the inherited table at each scan step, but only when every
 * inherited range has passed, each required flag is satisfied, and the optional count or bound
 * check allows it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class GridWriteTask extends AbstractGridTask
{

	public int rowIndex;
	public float value;
	public boolean minEnabled;

	public boolean maxEnabled;
	public double lowerBound;
	public double upperBound;

	public GridWriteTask() throws Exception
	{
		// The write uses rowIndex and value exactly as set, so a caller assigns them before
		// scanning.
		this.rowIndex = -9999;
		this.value = -9999.0f;
		this.minEnabled = false;
		this.maxEnabled = false;
		this.lowerBound = 0.0;
		this.upperBound = 0.0;
	}

	@Override
	public void scanFinished() throws Exception
	{
	}

	@Override
	public void scanStep() throws Exception
	{
		try
		{
			boolean b = true;

			for (int i = 0; i < this.ranges.size(); ++i)
			{
				final Range range = this.ranges.get(i);
				if (!range.passed)
				{
					b = false;
				}
			}
			if (this.requireFirst && !this.firstSatisfied)
			{
				b = false;
			}
			if (this.requireSecond && !this.secondSatisfied)
			{
				b = false;
			}
			if (this.requireThird && !this.thirdSatisfied)
			{
				b = false;
			}
			// With minEnabled on, a single existing entry is enough to block the write.
			if (this.minEnabled && this.existingCount >= 1)
			{
				b = false;
			}
			// When the bound check is on, its result alone decides whether the value is written
			if (this.maxEnabled)
			{
				b = (this.testValue >= this.lowerBound && this.testValue <= this.upperBound);
			}
			if (b)
			{
				this.table.putFloat(this.column, this.rowIndex, this.value);
			}
		}
		catch (Exception ex)
		{
			// The failure is recorded and then rethrown, so the caller of the scan still sees it.
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
