package com.BrasaLin;

/**
 * The values of a table column counted in equal bins between their smallest and largest value.
 */
public class ValueHistogram {

	public int[] counts;
	public double minimum;
	public double maximum;

	public ValueHistogram(float[] values, int bins) {
		counts = new int[bins];
		minimum = Double.MAX_VALUE;
		maximum = -Double.MAX_VALUE;
		for (float v : values) {
			minimum = Math.min(minimum, v);
			maximum = Math.max(maximum, v);
		}
		for (float v : values) {
			counts[bin(v)]++;
		}
	}

	/** The largest count of a bin. */
	public int maxCount() {
		int max = 0;
		for (int c : counts) {
			max = Math.max(max, c);
		}
		return max;
	}

	/** The bin of the value. */
	public int bin(double value) {
		if (maximum <= minimum) {
			return 0;
		}
		int b = (int) ((value - minimum) / (maximum - minimum) * counts.length);
		return Math.min(Math.max(b, 0), counts.length - 1);
	}
}
