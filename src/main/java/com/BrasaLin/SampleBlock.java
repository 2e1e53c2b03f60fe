/*
 * Plain holder of a row range, fill value, threshold and samples.
 */
package com.BrasaLin;

public class SampleBlock 
{
	public int rowStart;
	public int rowEnd;
	public int fillValue = -9999;	
	public float threshold;
	public short[] samples;
}
