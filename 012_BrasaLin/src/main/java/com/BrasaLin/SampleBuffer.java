/*
 * Holds a float array of the given size, a fill count that starts at zero, and the ExportSettings
 * owner it is tied to.
 */
package com.BrasaLin;

public class SampleBuffer {

	public int count;

	public float[] samples;

	final ExportSettings owner;

	public SampleBuffer(ExportSettings owner, int size) {

		this.owner = owner;

		count = 0;

		samples = new float[size];

		return;
	}
}
