package com.BrasaLin;

import java.awt.Color;

/** A histogram of values in a fixed number of bins, with a colour for each bin and value. */
public class DataView
	{
	protected final int[] counts;
	protected double minValue=0.0;
	protected double maxValue=1.0;
	// colours set for single bins (setAnchorColor, interpolate), null where the default hue stands
	protected Color[] colors;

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
		if(colors!=null && colors[bin]!=null) return(colors[bin]);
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
		// the names 019's colour maps give these members: the value range the colours span, and colours per bin
	public void setRange(double min,double max) { minValue=min; maxValue=max; }
	public boolean inRange(double value) { return(value>=minValue && value<=maxValue); }
	public boolean isInRange(double value) { return(inRange(value)); }
	public boolean isDefined(double value) { return(inRange(value)); }
	public Color getColor(double value) { return(colorFor(value)); }
	public Color colorAt(double value) { return(colorFor(value)); }
	public int colorCount() { return(counts.length); }

	public void setAnchorColor(int bin,Color color)
		{
		if(colors==null) colors=new Color[counts.length];
		colors[bin]=color;
		}

	/** Blends the colours of the bins between two anchors from the one to the other. */
	public void interpolate(int first,int last)
		{
		Color a=binColor(first), b=binColor(last);
		for(int bin=first+1;bin<last;bin++)
			{
			float f=(float)(bin-first)/(last-first);
			setAnchorColor(bin,new Color(Math.round(a.getRed()+f*(b.getRed()-a.getRed())),Math.round(a.getGreen()+f*(b.getGreen()-a.getGreen())),Math.round(a.getBlue()+f*(b.getBlue()-a.getBlue()))));
			}
		}
	}
