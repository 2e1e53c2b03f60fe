/*
 * Runs a ParallelSearchTask twice over the same three-station shot and receiver tables, with a
 * trace table made by MainMenu2Test.traces. It checks that both runs succeed and that
 * iterationCount is still 3 afterwards.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Memory;

import org.junit.After;
import org.junit.Test;

/** The delay-time search on parallel threads: its settings are the same for each run. */
public class ParallelSearchTaskTest
{
	/**
	 * The tables and the survey both live in the AppContext singleton, so both are reset for the
	 * next test.
	 */
	@After
	public void closeProject()
	{
		AppContext.getInstance().setTables(null, null);
		AppContext.getInstance().setSurvey(null);
	}

	@Test
	public void runsKeepTheConfiguredIterationCount() throws Exception
	{
		Table_Memory shots = AppMenuTest.stations(3, 100, new String[0], new double[0][]);
		Table_Memory receivers = AppMenuTest.stations(3, 100, new String[0], new double[0][]);
		AppContext.getInstance().setTables(shots, receivers);
		MainMenu2Test.traces("pick", new float[0]);
		ParallelSearchTask task = new ParallelSearchTask();
		task.frame = new AnalysisProject(shots, receivers, "x", "y", null);
		// A single thread keeps the run sequential.
		task.threadCount = 1;
		// The second execute repeats the first with the same setting, and the assertion catches a
		// run that changed it.
		task.iterationCount = 3;

		assertTrue(task.execute(AppContext.getInstance().monitor()));
		assertTrue(task.execute(AppContext.getInstance().monitor()));
		assertEquals(3, task.iterationCount);
	}
}
