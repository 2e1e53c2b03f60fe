/*
 * Builds a 500-point lookup of total horizontal offset (xValues) against summed 2*slant
 * length/refractionQ (yValues) at evenly spaced angles through layers active down to 0.
 * interpolate then reads y for a given x along straight segments.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationTable
{
	public double[]					xValues;
	public double[]					yValues;
	public int						count;

	protected InterpolationTable (TransducerModel transducerModel, int active,
					double[] refractionQ, double[] refractionK)
	{
		owner = transducerModel;

		try
		{

			xValues = new double[500];
			yValues = new double[500];

			double Angle_max = 1.4922565104551517;
			for (int i = 0; i < xValues.length; i++)
			{
				double Qs = i * Angle_max / (xValues.length - 1);
				double thisal = 0;
				double thisxl = 0;
				// Td stays fixed across layers, so each layer's angle comes from
				// asin(refractionQ[r]*Td); a product above 1 gives NaN.
				double Td = Math.sin(Qs) / refractionQ[active];
				// Start with the active layer and go up.
				for (int r = active; r >= 0; r--)
				{
					double Qd = Math.asin(refractionQ[r] * Td);
					double xl = refractionK[r] * Math.tan(Qd);
					thisal += 2 * (Math.sqrt(xl * xl + refractionK[r] * refractionK[r])
							/ refractionQ[r]);
					thisxl += 2 * xl;
				}
				xValues[i] = thisxl;
				yValues[i] = thisal;
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public double interpolate (double xValue)
	{
		try
		{
			for (int i = 1; i < yValues.length; i++)
			{
				if (xValue < xValues[i])
				{
					double run = xValues[i] - xValues[i - 1];
					double rise = yValues[i] - yValues[i - 1];
					double slope = rise / run;
					// Evaluates the line through points i-1 and i at xValue. For example, x =
					// {0,2,4}, y = {1,3,7} and xValue 3 give slope 2, intercept -1 and result 5.
					// Below xValues[0] the first segment is extrapolated.
					return slope * xValue + (yValues[i] - slope * xValues[i]);
				}
			}
			return yValues[yValues.length - 1];
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return yValues[0];
		}
	}

	final TransducerModel	owner;
}
