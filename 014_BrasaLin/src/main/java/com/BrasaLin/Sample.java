package com.BrasaLin;

/**
 * A single sample value with its trace and sample index.
 */

public class Sample {
	public int traceIndex = -9999;
	public int sampleIndex = -9999;

	public boolean hasValue = false;
	public boolean dirty = false;

	final SampleHolder owner;
	public double value, minValue, maxValue;
	
	protected Sample(SampleHolder r) {
		owner = r;
	}
}
