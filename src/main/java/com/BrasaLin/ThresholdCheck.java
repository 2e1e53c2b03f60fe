/*
 * Writes peakValue into the table at column and peakIndex when every enabled condition holds.
 * scanStep checks the ranges, the three requirement flags and rising; falling replaces all of them
 * with a threshold test. scanFinished does nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ThresholdCheck extends AbstractGridTask {

	public ThresholdCheck() throws Exception {}

	@Override
	public void scanFinished() throws Exception {

	}

	@Override
	public void scanStep() throws Exception {

		try
		{
			boolean bOk = true;

			// A single failed range is enough to block the write.
			for( int n = 0; n < ranges.size(); ++n )
			{

				if( !ranges.get(n).passed )
				{
					bOk = false;
				}

			}

			if( requireFirst && !firstSatisfied )
			{
				bOk = false;
			}

			if( requireSecond && !secondSatisfied )
			{
				bOk = false;
			}

			if( requireThird && !thirdSatisfied )
			{
				bOk = false;
			}

			if( rising && existingCount >= 1 )
			{
				bOk = false;
			}

			// When enabled, the range check alone decides the outcome.
			if( falling )
			{
				// Both bounds are inclusive; for example, with bounds 1.0 and 5.0, a value of 5.0
				// passes and 5.1 fails.
				bOk = testValue >= this.lowThreshold && testValue <= this.highThreshold;
			}

			if( bOk )
			{
				table.putFloat(column,peakIndex,peakValue);
			}
		}
		catch( Exception ex )
		{
			// The exception is recorded and then rethrown, so the caller still sees it.
			ExceptionMonitor.add(ex);
			throw ex;
		}

	}

	public int peakIndex = -9999;
	public float peakValue = -9999.f;

	public boolean rising = false;
	public boolean falling = false;

	public double lowThreshold = 0.0;
	public double highThreshold = 0.0;
}
