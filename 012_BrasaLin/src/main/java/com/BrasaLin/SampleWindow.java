/*
 * Holds four integer bounds for the given SegyFileManager, each set to -9999 until assigned.
 */
package com.BrasaLin;

public class SampleWindow
	{
	protected SampleWindow(SegyFileManager fileSource)
		{
		this.fileSource=fileSource;
		lowerBound=-9999;
		upperBound=-9999;
		lowerLimit=-9999;
		upperLimit=-9999;
		}
	
	final SegyFileManager fileSource;
	public int lowerBound;
	public int upperBound;
	public int lowerLimit;
	public int upperLimit;
	}
