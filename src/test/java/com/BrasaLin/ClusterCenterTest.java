package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The running mean of the samples a center has taken in. */
public class ClusterCenterTest
{
	@Test
	public void cloneAveragesLaterSamplesWithTheOnesTakenBefore()
	{
		ClusterCenter center = new ClusterCenter(0, 0, 0);
		center.addSample(2, 0, 0);
		center.addSample(4, 0, 0);

		ClusterCenter copy = center.clone();
		copy.addSample(6, 0, 0);
		// the mean of 0, 2, 4 and 6
		assertEquals(3.0, copy.centerX, 1e-12);
	}
}
