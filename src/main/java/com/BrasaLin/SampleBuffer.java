package com.BrasaLin;

/**
 * Fixed-size float array together with a counter, created for a SegyExporter.
 */
public class SampleBuffer {
	public float[] values;
	public int count;
	final SegyExporter owner;

	public SampleBuffer(SegyExporter owner, int capacity) {
		this.owner = owner;
		count = 0;
		values = new float[capacity];
	}
}
