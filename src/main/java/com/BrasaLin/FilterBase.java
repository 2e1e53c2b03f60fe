/*
 * While instanceCount is 0, maps a value to 0 inside the band from lowerBound to upperBound.
 * Outside the band it gives t²/(1 + t²), where t is twice the distance to the nearer bound divided
 * by width.
 */
package com.BrasaLin;

public class FilterBase extends ActivatableFilter {
	
	protected float center = 60.f;
	protected float width = 4.f;
	protected float lowerBound = 59.5f;
	protected float upperBound = 60.5f;
	
	/**
	 * setCenter(60) returns at once because it differs from center by less than 0.01, so only
	 * width changes, from 4 to 3.
	 */
	public FilterBase() {
		setCenter(60.f);
		setWidth(3.f);
	}
	
	public void setCenter(float a_center) {
		if (Math.abs(a_center - center) < 0.01f) return;
		if (instanceCount == 0) {
			center = a_center;
			center = Math.max(0.5f, center);
			// The bounds are center ±0.5, whatever the width.
			lowerBound = center - 0.5f;
			upperBound = center + 0.5f;
			enabled = true;
		}
	}
	
	public void setWidth(float a_width) {
		if (Math.abs(a_width - width) < 0.01f) return;
		if (instanceCount == 0) {
			width = a_width;
			width = Math.max(0.5f, width);
			enabled = true;
		}
	}
	
	@Override
	public float apply(float a_value) {
		float ret = 0;
		// with instanceCount set, the lower formula is tested against the upper bound
		float bound = upperBound;
		if (instanceCount == 0) {
			if (a_value >= upperBound) {
				// Example: width 3 and value 62 give t = 1 and a result of 0.5.
				float t = 2 * Math.abs(a_value-upperBound) / width;
				ret = t*t / (1 + t*t);
			}
			bound = lowerBound;
		}
		if (a_value <= bound) {
			float t = 2 * Math.abs(lowerBound - a_value) / width;
			ret = t*t / (1 + t*t);
		}
		return ret;
	}
	
}
