/*
 * Public mutable record holding a label, sample counters, index records and lower and upper
 * bounds.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class TraceEntry
{
	public String label;
	public int sampleCount=0;
	public int sampleIndex=0;
	public ArrayList<IndexRecord> samples = new ArrayList<IndexRecord>();
	public double lowerBound;
	public double upperBound;
}
