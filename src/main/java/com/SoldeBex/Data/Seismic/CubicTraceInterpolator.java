/*
 * Copies one trace's samples, with their first time and interval, into a reused buffer, then
 * answers amplitude queries at any time. Call prepareInput before interpolating. The array
 * overload evaluates the single-time interpolate once per output time.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Cubic (Catmull-Rom) interpolation of trace samples at any time; times outside the trace
 * give 0.
 */
public class CubicTraceInterpolator implements ITraceInterpolator {
	/**
	 * Only the first m_count entries hold the current trace.
	 */
	protected float[] m_samples = new float[0];
	protected int m_count = 0;
	protected float m_firstTime = 0;
	protected float m_sampleInterval = 1;

	public CubicTraceInterpolator() {
	}

	@Override
	public void prepareInput(float[] samples, float firstTime, float sampleInterval) {
		// The buffer only grows, so it is reused across traces.
		if (m_samples.length < samples.length)
			m_samples = new float[samples.length];
		System.arraycopy(samples, 0, m_samples, 0, samples.length);
		m_count = samples.length;
		m_firstTime = firstTime;
		// A non-positive interval is replaced by 1, so interpolate never divides by zero.
		m_sampleInterval = sampleInterval > 0 ? sampleInterval : 1;
	}

	/**
	 * Takes the samples, shifted first time and sample interval of the trace
	 */
	public void prepareInput(EnsembleTrace trace) {
		try {
			float[] samples = new float[trace.data().length()];
			trace.data().copyToArray(samples);
			prepareInput(samples, trace.data().getFirstSampleCoord_WithShifts(), trace.data().getSampleInterval());
		} catch (Exception e) {
			// A zero count makes interpolate return 0 for every time.
			m_count = 0;
			ExceptionMonitor.add(e);
		}
	}

	/** The names part 010 gives prepareInput and interpolate. */
	public void setRecord(EnsembleTrace trace) { prepareInput(trace); }

	public float valueAt(float time) { return interpolate(time); }

	protected float sample(int index) {
		// Clamping repeats the edge samples; at the first sample, p0 equals sample(0).
		if (index < 0) index = 0;
		if (index >= m_count) index = m_count - 1;
		return m_samples[index];
	}

	/**
	 * The interpolated amplitude at the given time
	 */
	public float interpolate(float time) {
		if (m_count < 1) return 0;
		// Example: first time 100 and interval 4 at time 110 give x = 2.5, so i = 2 and f = 0.5.
		float x = (time - m_firstTime) / m_sampleInterval;
		// x equal to m_count - 1 still returns the last sample, because p2 and p3 clamp to it.
		if (x < 0 || x > m_count - 1) return 0;
		int i = (int) Math.floor(x);
		float f = x - i;
		float p0 = sample(i - 1), p1 = sample(i), p2 = sample(i + 1), p3 = sample(i + 2);
		// This is the cubic in Horner form: f = 0 gives p1 and f = 1 gives p2.
		return p1 + 0.5f * f * (p2 - p0 + f * (2 * p0 - 5 * p1 + 4 * p2 - p3 + f * (3 * (p1 - p2) + p3 - p0)));
	}

	@Override
	public void interpolate(float[] output, float firstTime, float sampleInterval) {
		for (int i = 0; i < output.length; i++)
			output[i] = interpolate(firstTime + i * sampleInterval);
	}
}
