/*
 * Pairs a fixed-size float array with a count of filled slots, bound to one exporter.
 */
package com.BrasaLin;

public class ValueBuffer {
	public float[] values;
	public int count;
	final SegyExporter exporter;

	public ValueBuffer(SegyExporter exporter, int size) {
		this.exporter = exporter;
		this.count = 0;
		this.values = new float[size];
	}
}
