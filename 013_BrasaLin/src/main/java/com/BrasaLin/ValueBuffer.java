package com.BrasaLin;

/**
 * Fixed-capacity float buffer with a fill counter.
 */
public class ValueBuffer {
	/**
	 * Allocates the backing array and resets the fill counter.
	 */
	public ValueBuffer(SegyExporter owner, int length) {
		this.owner = owner;
		this.count = 0;
		this.values = new float[length];
	}

	final SegyExporter owner;
	public float[] values;
	public int count;
}
