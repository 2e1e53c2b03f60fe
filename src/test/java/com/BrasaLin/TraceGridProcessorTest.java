/*
 * Runs TraceGridProcessor on a small survey of two shots and one receiver whose station tables
 * carry two layers. One test steps mode 2 on blank traces, then checks the output count and that
 * no index error was printed. The other checks that the simulation grid is centred on the value in
 * the trace header. TomographyRunnerTest also uses the stations helper.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.Pecos;

public class TraceGridProcessorTest
{
	/**
	 * Builds a memory table with id, x, y, two elevation and two velocity columns. Each point
	 * gives x, y and the value of elevation column 1; elevation column 0 gets 100, and velocity
	 * columns 0 and 1 get 800 and 2000. The id column is left unwritten.
	 */
	static Table_Memory stations(String name, double[][] points) throws Exception
	{
		Table_Memory t = new Table_Memory();
		t.setName(name);
		t.column_append("id", DataType.Double); t.column_append("x", DataType.Double); t.column_append("y", DataType.Double);
		int e0 = t.column_append(Pecos.getColNameElev(0), DataType.Double), e1 = t.column_append(Pecos.getColNameElev(1), DataType.Double);
		int v0 = t.column_append(Pecos.getColNameVel(0), DataType.Double), v1 = t.column_append(Pecos.getColNameVel(1), DataType.Double);
		for (double[] p : points)
		{
			int r = t.row_increment();
			t.putDouble(r, 1, p[0]); t.putDouble(r, 2, p[1]); t.putDouble(r, e0, 100); t.putDouble(r, e1, p[2]); t.putDouble(r, v0, 800); t.putDouble(r, v1, 2000);
		}
		return t;
	}

	/** Mode 2 steps WaveFieldSolver on a grid deeper than wide is long in y: it must stay inside the volumes. */
	@Test
	public void waveFieldSolverStepsOnTheRunnersGrid() throws Exception
	{
		AppContext.getInstance().setTables(stations("s", new double[][] { { 0, 0, 60 }, { 100, 0, 40 } }), stations("r", new double[][] { { 100, 100, 30 } }));
		TraceGridProcessor p = new TraceGridProcessor();
		// Adds one header entry so each trace has a header slot, though no value is written into
		// it here.
		p.getInputEnsemble().dictionary().addEntry("", "", DataType.Double);
		for (int i = 0; i < 2; i++)
		{
			EnsembleTrace tr = p.getInputEnsemble().addTrace();
			tr.data().setSampleInterval(4f);
			tr.data().insertArray(new float[100], 100);
		}
		p.mode = 2; p.windowLength = 40; p.maxDistance = 200; p.padding = 2;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard error is captured so that an index error the run prints, rather than throws,
		// still fails the test; the finally restores it even if processTraces throws.
		System.setErr(new PrintStream(printed));
		try { p.processTraces(); } finally { System.setErr(err); }
		// Two input traces are expected to yield four output traces.
		assertEquals(4, p.getOutputEnsemble().traceCount());
		assertFalse(printed.toString(), printed.toString().contains("ArrayIndexOutOfBounds"));
	}

	/** The simulation grid is centred on the shot: its middle column lies at the shot's x and y. */
	@Test
	public void gridIsCentredOnTheShot() throws Exception
	{
		AppContext.getInstance().setTables(stations("s", new double[][] { { 0, 0, 60 }, { 100, 0, 40 } }), stations("r", new double[][] { { 100, 100, 30 } }));
		TraceGridProcessor p = new TraceGridProcessor();
		int key = p.getInputEnsemble().dictionary().addEntry("", "", DataType.Double);
		EnsembleTrace tr = p.getInputEnsemble().addTrace();
		tr.data().setSampleInterval(4f);
		tr.data().insertArray(new float[100], 100);
		tr.header().putDouble(key, 50);
		p.windowLength = 40; p.maxDistance = 200; p.padding = 2;
		p.processTraces();
		SimulationGrid g = p.getGrid();
		assertEquals(50.0, g.originX() + (g.sizeX() - 1) / 2 * g.getGridStep(), 1e-9);
		assertEquals(50.0, g.originY() + (g.sizeY() - 1) / 2 * g.getGridStep(), 1e-9);
	}
}
