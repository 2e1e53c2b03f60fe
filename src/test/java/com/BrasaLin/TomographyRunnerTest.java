/*
 * Checks where TomographyRunner places its simulation grid. The single input trace carries 50 in
 * its one header entry, and the station tables come from TraceGridProcessorTest's helper. After
 * buildTomogram, the grid's middle column must fall at 50 in both x and y.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;

public class TomographyRunnerTest
{
	/** The simulation grid is centred on the shot: its middle column lies at the shot's x and y. */
	@Test
	public void gridIsCentredOnTheShot() throws Exception
	{
		AppContext.getInstance().setTables(TraceGridProcessorTest.stations("s", new double[][] { { 0, 0, 60 }, { 100, 0, 40 } }), TraceGridProcessorTest.stations("r", new double[][] { { 100, 100, 30 } }));
		TomographyRunner p = new TomographyRunner();
		Ensemble in = p.getInputEnsemble();
		int key = in.dictionary().addEntry("", "", DataType.Double);
		EnsembleTrace tr = in.addTrace();
		tr.data().setSampleInterval(4f);
		tr.data().insertArray(new float[100], 100);
		tr.header().putDouble(key, 50);
		p.windowLength = 40; p.thresholdLimit = 200; p.padding = 2;
		p.buildTomogram();
		SimulationGrid g = p.getVolume();
		// The middle column's coordinate is the origin plus the middle index (sizeX - 1) / 2 times
		// the grid step; the next line checks y the same way.
		assertEquals(50.0, g.originX() + (g.sizeX() - 1) / 2 * g.getGridStep(), 1e-9);
		assertEquals(50.0, g.originY() + (g.sizeY() - 1) / 2 * g.getGridStep(), 1e-9);
	}
}
