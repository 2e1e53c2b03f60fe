/*
 * JUnit tests that open the test survey in a temporary folder and run column tasks on its trace
 * table, checking the values written back and, for the velocity task, that the column is
 * registered for shots.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Part 020's column tasks scanning the survey of TraceTableScanTest (GridWriteTask: there). */
public class AbstractGridTaskTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * AppContext is a singleton, so clearing its survey and tables keeps one test's survey out of
	 * the next.
	 */
	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void traceColumnOperationWritesTheVelocityOfThePicks() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		new TraceColumnOperation(traces, "pick", "velocity", 5000, 0, AsyncTaskBaseTest.oneBin()).scan();
		assertEquals(500, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "velocity")[0], 1e-3);
		assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered("shots", "velocity"));
	}

	@Test
	public void traceThresholdColumnBlanksTheFarthestIsolatedPick() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		int pick = traces.column_indexOfColumn("pick");
		// Rows 10 and 19 keep their picks; with flagFar the task must count one error, set row 10
		// to -9999, keep row 19 at 50 and row 4 at 250.
		for (int row = 11; row < 19; row++)
			traces.putFloat(row, pick, -9999f); // shot 2 keeps its picks at offsets 1000 and 100, far apart
		TraceThresholdColumn task = new TraceThresholdColumn(traces, "pick");
		task.scanValueColumn = pick;
		task.flagFar = true;
		task.scan();
		assertEquals(1, task.errorCount);
		assertEquals(-9999f, traces.getFloat(10, pick), 0f);
		assertEquals(50f, traces.getFloat(19, pick), 0f);
		assertEquals(250f, traces.getFloat(4, pick), 0f);
	}

	@Test
	public void thresholdCheckWritesItsValueWithinTheOffsetBoundsOnly() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		ThresholdCheck check = new ThresholdCheck();
		check.peakIndex = traces.column_indexOfColumn("pick");
		check.peakValue = 0f;
		check.falling = true;
		check.lowThreshold = 250;
		check.highThreshold = 450;
		// Only rows inside the 250 to 450 bounds take peakValue 0; the row outside keeps its pick.
		check.scan();
		assertEquals(0f, traces.getFloat(2, check.peakIndex), 0f); // offset 300
		assertEquals(0f, traces.getFloat(16, check.peakIndex), 0f); // shot 2, offset 400
		assertEquals(250f, traces.getFloat(4, check.peakIndex), 0f); // offset 500
	}
}
