package com.BrasaLin;

/**
 * Fixed-capacity float buffer with a fill counter.
 */
public class ValueBuffer {
	/**
	 * Allocates the backing array and resets the fill counter.
	 */
	public ValueBuffer(Object owner, int length) {
		this.owner = owner;
		this.count = 0;
		this.values = new float[length];
	}

	final Object owner; // the export task that fills it: a SegyExporter, or 021's SegyCubeExporter
	public float[] values;
	public int count;
}
