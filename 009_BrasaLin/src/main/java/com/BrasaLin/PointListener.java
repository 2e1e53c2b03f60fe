/*
 * Callback contract for reporting a sample point with a button and coordinates.
 */
package com.BrasaLin;

public interface PointListener {
	public void handlePoint(SamplePoint point, int button, double x, double y);
}
