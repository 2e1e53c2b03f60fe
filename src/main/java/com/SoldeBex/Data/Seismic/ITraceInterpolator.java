package com.SoldeBex.Data.Seismic;

/**
 * Resamples a trace: prepareInput() takes the samples with their first time and interval,
 * interpolate() fills an output array at a new first time and interval
 */
public interface ITraceInterpolator {
	void prepareInput(float[] samples, float firstTime, float sampleInterval);

	void interpolate(float[] output, float firstTime, float sampleInterval);
}
