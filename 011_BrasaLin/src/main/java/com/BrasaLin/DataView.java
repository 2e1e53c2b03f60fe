package com.BrasaLin;

import java.awt.Color;

/** A histogram of values in a fixed number of bins, with a colour for each bin and value. */
public class DataView
	{
	protected final int[] counts;
	protected double minValue=0.0;
	protected double maxValue=1.0;

	public DataView(int binCount)
		{
		counts=new int[binCount];
		}

	public int numBins() { return(counts.length); }
	public int binCount(int bin) { return(counts[bin]); }

	public int maxBinCount()
		{
		int max=0;
		for(int count:counts) { max=Math.max(max,count); }
		return(max);
		}

	public double minValue() { return(minValue); }
	public double maxValue() { return(maxValue); }
	public boolean contains(double value) { return(value>=minValue && value<=maxValue); }

	/** Blue for the lowest bin to red for the highest. */
	public Color binColor(int bin)
		{
		float f=(counts.length>1)?(float)bin/(counts.length-1):0.0f;
		return(Color.getHSBColor(0.66f*(1.0f-f),1.0f,1.0f));
		}

	/** The colour of the bin the value falls in. */
	public Color colorFor(double value)
		{
		double f=(maxValue>minValue)?(value-minValue)/(maxValue-minValue):0.0;
		int bin=(int)Math.floor(f*counts.length);
		return(binColor(Math.max(0,Math.min(counts.length-1,bin))));
		}
	}
