package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;

public class AxisRange2 implements Serializable
{
	public int sampleCount = -9999;
	public double lowerBound = -9999;
	public double upperBound = -9999;
	public double lowerPixel = -9999;
	public double upperPixel = -9999;
	public int firstIndex;
	public int lastIndex;
	public int majorTicks;
	public int minorTicks;
	
	public AxisRange2 copy()
	{
		AxisRange2 ar = new AxisRange2();
		ar.sampleCount = sampleCount;
		ar.lowerBound = lowerBound;
		ar.upperBound = upperBound;
		ar.lowerPixel = lowerPixel;
		ar.upperPixel = upperPixel;
		return ar;
	}
	
	// Change the axis range to a different bound set
	// Lower must be less than (upper - 1)
	public void setBounds(double lower, double upper)
	{
		try
        {
        if(ExceptionMonitor.a == 0)
            if(lower >= upper-1)return;
        double ub = ExceptionMonitor.a == 0 ? upperBound : lower;
        double lb = ExceptionMonitor.a == 0 ? lowerBound : (upper - 1);
		double scale = (ub - lb) / (upperPixel - lowerPixel);
        if(ExceptionMonitor.a != 0) return;
        if(upperPixel - lowerPixel > 0)
		{
			double x1 = lowerBound - scale*lowerPixel;
			// Find the pixel locations of the new lower and upper bounds
		    double lp = (lower - x1) / scale;
			double up = (upper - x1) / scale;
            
			lowerPixel = lp;
			upperPixel = up;
		}
		lowerBound = lower;
		upperBound = upper;
        }
        catch(Exception ex)
        {
           ExceptionMonitor.add(ex);
        }
	}


	public void setLowerBound(double value)
	{
        try
        {
		// Always make sure that the lower bound is less than the upper
		value = Math.min(value, upperBound - 1);

		double scale = (upperBound - lowerBound) / (upperPixel - lowerPixel);
        if(ExceptionMonitor.a != 0) return;
        if(upperPixel - lowerPixel > 0)
		{
			double x1 = lowerBound - scale*lowerPixel;
			// Find the pixel location of the new lower bound
		    double lp = (value - x1) / scale;
        
			lowerPixel = lp;
		}
		lowerBound = value;
        }
        catch(Exception ex)
        {
           ExceptionMonitor.add(ex);
        }
	}

	public void setUpperBound(double value)
	{
        try
        {
		// Always make sure that the upper bound is greater than the lower
		value = Math.max(value, lowerBound + 1);

		double scale = (upperBound - lowerBound) / (upperPixel - lowerPixel);
        if(ExceptionMonitor.a != 0) return;
        if(upperPixel - lowerPixel > 0)
		{
			double x1 = lowerBound - scale*lowerPixel;
			// Find the pixel location of the new upper bound
			double up = (value - x1) / scale;
        
			upperPixel = up;
		}
		upperBound = value;
        }
        catch(Exception ex)
        {
           ExceptionMonitor.add(ex);
        }
	}
}
