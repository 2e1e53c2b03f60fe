package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Part 011's column tasks (and 013's CurveState, on the same base) scanning the survey of TraceTableScanTest. */
public class AsyncTaskBaseTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** One grid bin holds every midpoint; its 2 x 2 grid, smoothed with radius 3, averages it with three empty bins. */
	static BinGeometry oneBin() {
		BinGeometry grid = new BinGeometry();
		grid.setBinSize(10000, 10000);
		grid.setBinCounts(2, 2);
		return grid;
	}

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void columnFunctionTaskWritesTheVelocityOfThePicksToShotsAndReceivers() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		new ColumnFunctionTask(traces, "pick", "velocity", 5000, 0, oneBin()).scan();
		// every pick is half the offset: 2000 m/s, a quarter of it after smoothing
		assertArrayEquals(new double[] { 500, 500 }, TraceTableScanTest.column(AppContext.getInstance().shotTable(), "velocity"), 1e-3);
		assertEquals(500, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "velocity")[9], 1e-3);
	}

	@Test
	public void columnCalculationGridsThePicksUpToTheOffsetLimit() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		ColumnCalculation task = new ColumnCalculation(traces, "pick", "near", 500, 0, oneBin());
		task.scan();
		task.computeColumn();
		// picks 50..250 of offsets 100..500 average 150, smoothed over four bins
		assertEquals(37.5, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "near")[4], 1e-3);
	}

	@Test
	public void traceGapFillerBlanksThePickFarFromItsNeighbours() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		int pick = traces.column_indexOfColumn("pick");
		traces.putFloat(4, pick, 900f); // shot 1, offset 500: 250 expected
		TraceGapFiller filler = new TraceGapFiller(traces, "pick");
		filler.requireSpike = true;
		filler.scanValueColumn = pick;
		filler.windowWidth = 250;
		filler.scan();
		assertEquals(1, filler.replacedCount);
		assertEquals(-9999f, traces.getFloat(4, pick), 0f);
		assertEquals(200f, traces.getFloat(3, pick), 0f);
	}

	@Test
	public void curveStateGridsThePicksUpToTheOffsetLimit() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		CurveState task = new CurveState(traces, "pick", "near", 500, 0, oneBin());
		task.scan();
		task.finish();
		assertEquals(37.5, TraceTableScanTest.column(AppContext.getInstance().shotTable(), "near")[1], 1e-3);
	}
}
