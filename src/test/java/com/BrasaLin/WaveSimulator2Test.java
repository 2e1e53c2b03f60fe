package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WaveSimulator2Test
{
	/** A 5-cell grid of spacing 10, a 1 ms step and 1000 at its centre (the fields share one hidden name, so the
	 *  speed there is 1000 too): the step adds (1000 * 0.001 / 10)^2 * 0.5 * (4 * -2000) = -40 to the centre. */
	@Test
	public void stepWaveFourthOrderScalesBySpacingOnce()
	{
		SimulationGrid grid = new SimulationGrid();
		grid.setSize(5, 5, 5);
		grid.setSpacing(10);
		WaveSimulator2 solver = new WaveSimulator2();
		solver.placeSource(grid, 0, 0, 0, 1);
		solver.initDampingProfiles(grid, 0, 0);
		grid.getProperty("")[2][2][2] = 1000f;
		solver.stepWaveFourthOrder(grid);
		assertEquals(960f, grid.getProperty("")[2][2][2], 1e-3f);
	}
}
