/*
 * Runs an 11-sample FirFilter with a HillResponse kernel in place over a constant trace of 40
 * ones, and expects the level to stay at 1.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class FirFilterTest {

	@Test
	public void lowPassKeepsTheLevelOfAConstantTrace() {
		FirFilter filter = new FirFilter();
		filter.setKernel(new HillResponse());
		filter.setWindowSize(11);
		float[] samples = new float[40];
		Arrays.fill(samples, 1.0f);
		filter.applyFilter(samples, samples.length);
		// Sample 20 lies 20 samples from either end, well past the 5 samples the window reaches on
		// each side.
		assertEquals(1.0f, samples[20], 1e-3f);
	}
}
