package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ThresholdCheck extends BaseTask {

	public ThresholdCheck() throws Exception {}

	@Override
	public void prepare() throws Exception {

	}

	@Override
	public void applyResult() throws Exception {

		try
		{
			boolean bOk = true;

			for( int n = 0; n < events.size(); ++n )
			{

				if( !events.get(n).passed )
				{
					bOk = false;
				}

			}

			if( firstCheckEnabled && !firstCheckPassed )
			{
				bOk = false;
			}

			if( secondCheckEnabled && !secondCheckPassed )
			{
				bOk = false;
			}

			if( thirdCheckEnabled && !thirdCheckPassed )
			{
				bOk = false;
			}

			if( rising && failureCount >= 1 )
			{
				bOk = false;
			}

			// When enabled, the range check alone decides the outcome.
			if( falling )
			{
				bOk = measuredValue >= this.lowThreshold && measuredValue <= this.highThreshold;
			}

			if( bOk )
			{
				listener.onTrigger(channel,peakIndex,peakValue);
			}
		}
		catch( Exception ex )
		{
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
