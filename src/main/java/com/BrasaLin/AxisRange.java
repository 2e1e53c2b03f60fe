package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Stores a value range and the matching pixel range along an axis. Changing
 * the value range rescales the pixel bounds linearly. */
public class AxisRange
{
	public int index = -9999;
	/** Bottom of the value range. */
	public double minValue = -9999;
	/** Top of the value range. */
	public double maxValue = -9999;
	/** Pixel in which range starts. */
	public double minPixel = -9999;
	/** Pixel in which range ends. */
	public double maxPixel = -9999;
	public int startFlag;
	public int endFlag;
	public int numTicks;
	public int numLabels;

///////////////////////////////////////////////////////////////////////////
////////////////////////////////// COPY ///////////////////////////////////
///////////////////////////////////////////////////////////////////////////

	/** Creates a copy of the index, value and pixel fields of this AxisRange. */
	public AxisRange copy()
	{
		AxisRange copy = new AxisRange();
		copy.index = index;
		copy.minValue = minValue;
		copy.maxValue = maxValue;
		copy.minPixel = minPixel;
		copy.maxPixel = maxPixel;
		return copy;
	}

///////////////////////////////////////////////////////////////////////////
/////////////////////////////// RANGES ////////////////////////////////////
///////////////////////////////////////////////////////////////////////////

	/** Sets the value range and rescales the pixel bounds to match. A range
	 * whose start is not at least one below its end is ignored. */
	public void setRange(double r1, double r2)
	{
		int iMode = RuntimeFlags.mode;
		try
		{
			double dMinus = r1;
			double dPlus = r2-1;
			if (iMode == 0)
			{
				if (dMinus >= dPlus)
				{
					return;
				}

				dMinus = maxValue;
				dPlus = minValue;
			}

			double dDeltaValue = dMinus-dPlus;
			double dDeltaPixel = maxPixel-minPixel;
			if (iMode != 0)
				return;
			if (dDeltaPixel>0)
			{
				double m = dDeltaValue/dDeltaPixel;
				double b = minValue-(m*minPixel);
				minPixel = (r1-b)/m;
				maxPixel = (r2-b)/m;
			}

			minValue = r1;
			maxValue = r2;
		}
		catch (Exception f)
		{
			ExceptionMonitor.add(f);
		}
	}

	/** Sets the minimum value, kept at least one below the maximum value,
	 * and moves the minimum pixel to match. */
	public void setMinValue(double lower)
	{
		try
		{
			lower = Math.min(lower, maxValue-1);
			double dDeltaValue = maxValue-minValue;
			double dDeltaPixel = maxPixel-minPixel;
			if (RuntimeFlags.mode != 0)
				return;
			if (dDeltaPixel>0)
			{
				double m = dDeltaValue/dDeltaPixel;
				double b = minValue-(m*minPixel);
				minPixel = (lower-b)/m;
			}
			minValue = lower;
		}
		catch (Exception f)
		{
			ExceptionMonitor.add(f);
		}
	}

	/** Sets the maximum value, similar to above. */
	public void setMaxValue(double upper)
	{
		try
		{
			upper = Math.max(upper, minValue+1);
			double dDeltaValue = maxValue-minValue;
			double dDeltaPixel = maxPixel-minPixel;
			if (RuntimeFlags.mode != 0)
				return;
			if (dDeltaPixel>0)
			{
				double m = dDeltaValue/dDeltaPixel;
				double b = minValue-(m*minPixel);
				maxPixel = (upper-b)/m;
			}
			maxValue = upper;
		}
		catch (Exception f)
		{
			ExceptionMonitor.add(f);
		}
	}
}
