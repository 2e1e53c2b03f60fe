package com.BrasaLin;

/**
 * Computes an axis tick step for a given data range.
 *
 * <p>Processing steps:</p>
 * <ul>
 *   <li>Begins with a step of 0.01</li>
 *   <li>Multiplies by 10 until the number of intervals is at most twice the wanted count</li>
 *   <li>Halves the step once if there are too few intervals</li>
 *   <li>Divides by 2.5 if there are still too few intervals</li>
 * </ul>
 */
public class AxisScale
{
	/**
	 * Returns a tick step size for the given range.
	 * @param range           the axis data range
	 * @param maxIntervals    wanted number of intervals, clamped to the range [5, 100]
	 * @return a tick spacing value
	 */
	public static double computeTickStep(final double range, final int maxIntervals)
	{
		try
		{
			//constrain max intervals
			int n = Math.max(Math.min(maxIntervals, 100), 5);
			int max = 2 * n;
			int min = n / 2;

			//constrain range
			double range1 = Math.max(0.01, range);

			//start with the smallest step
			double interval = 0.01;
			int intervals = (int) (range1 / interval);

			//build up quickly until skinny enough
			while (intervals > max)
			{
				interval = interval * 10;

				//recompute
				intervals = (int) (range1 / interval);
			}//end while     

			if (intervals > min)
			{
				return interval;
			}//end if

			//halve once when there are too few intervals
			interval /= 2;

			//recompute
			intervals = (int) (range1 / interval);

			if (intervals > min)
			{
				return interval;
			}//end if

			return interval / 2.5;
		}//end try
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			return range / 5;
		}//end catch
	}//computeTickStep
}//AxisScale
