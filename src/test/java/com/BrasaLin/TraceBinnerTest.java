/*
 * Sets up a binner with two bins, accumulates two samples near the first bin and runs it. Binding
 * an ensemble near that bin must then fill it with the two samples' traces and show it in the main
 * window's EnsembleDisplay.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Ensemble.Ensemble;

import javax.swing.JFrame;

import org.junit.Test;

/** A click on a bin of the binner's layer shows the bin's super-gather in the program's ensemble view. */
public class TraceBinnerTest
{
	@Test
	public void theNearestBinsTracesShowInTheEnsembleView() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		TraceBinner binner = new TraceBinner("");
		binner.bins.add(new Bin(binner, 10, 20));
		binner.bins.add(new Bin(binner, 500, 500));
		// A squared radius of 100 is a radius of 10: the samples at (12, 21) and (8, 18) lie at
		// squared distances 5 and 8 from the bin at (10, 20), and far from the bin at (500, 500).
		binner.radiusSquared = 100;
		binner.accumulate(12, 21, 5, 6, 1.5f, 2f);
		binner.accumulate(8, 18, 7, 8, 2.5f, 3f);
		binner.execute();

		Ensemble ensemble = new Ensemble();
		// The point (0, 0) is nearer the bin at (10, 20), at squared distance 500, than the one at
		// (500, 500), so that bin's two traces are expected and its centre x is 10.
		assertTrue(binner.bindEnsemble(ensemble, 0, 0));
		EnsembleDisplay view = AppMenuTest.find(window.getContentPane(), EnsembleDisplay.class);
		assertSame(ensemble, view.getEnsemble());
		assertEquals(2, ensemble.traceCount());
		assertEquals(10.0, binner.centerX, 0);
	}
}
