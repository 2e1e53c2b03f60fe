/*
 * Keeps an output grid of samples set up by allocate from a start position and a step, then fills
 * it in resample. For each grid position, resample computes a hyperbolic distance, turns it into a
 * trace index and interpolates linearly between two trace values. resample needs allocate to have
 * run first. Both methods log exceptions to ExceptionMonitor and rethrow them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WaveformResampler {

	protected float[] samples;
	protected float start;
	protected float step;

	public double innerLimit;
	public double outerLimit;

	public float getStep() {
		return step;
	}

	public float getStart() {
		return start;
	}

	public float[] getSamples() {
		return samples;
	}

	/**
	 * Sets a floor of 10 samples and a step of 0.1, so a requested size of 3 still gives 10 slots.
	 */
	public void allocate(int size, float start, float step) throws Exception {

		try {

			this.samples = new float[Math.max(10, size)];
			this.start = start;
			this.step = Math.max(0.1f, step);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	// Fills the samples with values linearly interpolated from the trace at the
	// hyperbolic distances reached from start in increments of step.
	public void resample(float velocity, float[] trace, float offset, float sampleRate, float startTime, float angle) throws Exception {

		try {

			// An angle of 25 gives a factor of 1.25 and a root of 0.75; an angle of 0 gives a root
			// of 0, which makes innerLimit non-finite and leaves every sample at 0.
			double factor = 1 + 0.01 * angle;
			innerLimit = 1000.0 * startTime / (velocity * Math.sqrt(factor * factor - 1));
			double temp = 1e6 * (startTime * startTime) / (velocity * velocity);
			outerLimit = Math.sqrt(innerLimit * innerLimit + temp);

			double interval = 1.0 / sampleRate;
			// Subtracting 2 keeps left+1 inside the trace; a trace shorter than 2 samples makes
			// limit negative and every sample stays 0.
			int limit = trace.length - 2;
			float sampleMeters = start;

			for (int i = 0; i < samples.length; i++) {

				// Clearing each slot first means positions below outerLimit or outside the trace
				// end at 0 rather than keeping earlier values.
				samples[i] = 0;

				double mcdpFraction = Math.sqrt(sampleMeters * sampleMeters + temp);

				if (mcdpFraction >= outerLimit) {

					// A value of 3.25 gives left 3 and deltax 0.25, so the sample becomes
					// 0.75*trace[3] + 0.25*trace[4].
					double sampleMilliseconds = (mcdpFraction - offset) * interval;
					int left = (int) sampleMilliseconds;

					if (left >= 0 && left <= limit) {

						double deltax = sampleMilliseconds - left;
						double value = (1.0 - deltax) * trace[left] + deltax * trace[left + 1];

						samples[i] = (float) value;
					}
				}

				sampleMeters += step;
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

}
