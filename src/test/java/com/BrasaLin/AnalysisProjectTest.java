package com.BrasaLin;

import static org.junit.Assert.assertArrayEquals;

import com.SoldeBex.Data.Table_Memory;

import org.junit.Test;

/** The area smoothing of the delay-time model that SearchSession and ShotPatternOptimizer ask for between iterations. */
public class AnalysisProjectTest
{
	@Test
	public void areaSmoothingAveragesStationsInTheWindow() throws Exception
	{
		Table_Memory shots = AppMenuTest.stations(4, 100, new String[0], new double[0][]);
		shots.putDouble(3, 1, 1000.0);
		Table_Memory receivers = AppMenuTest.stations(2, 1000, new String[0], new double[0][]);
		AnalysisProject project = new AnalysisProject(shots, receivers, "x", "y", null);
		project.shotDelay = new float[] { 10, 20, 30, 50 };
		project.receiverDelay = new float[] { 4, 8 };

		project.smooth(250f, 10f);
		// within 125 m: the shots at 0 and 100, at 0, 100 and 200, at 100 and 200; the one at 1000 stands alone
		assertArrayEquals(new float[] { 15, 20, 25, 50 }, project.shotDelay, 1e-6f);
		assertArrayEquals(new float[] { 4, 8 }, project.receiverDelay, 1e-6f);
	}
}
