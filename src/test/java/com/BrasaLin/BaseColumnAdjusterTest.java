/*
 * Two tests open the TraceTableScanTest survey in a temporary folder and run column tasks over its
 * traces. TraceValueFixer is given one planted pick that departs from its neighbours and must
 * blank only that trace; TraceColumnScanner copies a value from sparse maps keyed by shot position
 * into the matching trace's pick. The @After hook clears the survey and tables from the AppContext
 * singleton so each test starts from an empty context.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Part 017's column tasks scanning the survey of TraceTableScanTest. */
public class BaseColumnAdjusterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void traceValueFixerBlanksThePickOffItsNeighboursTrend() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		int pick = traces.column_indexOfColumn("pick");
		// With a 450-wide window the other picks of shot 1 set the trend, so exactly one change is
		// counted and the pick becomes the -9999 missing value.
		traces.putFloat(6, pick, 100f); // shot 1, offset 700: 350 expected
		TraceValueFixer fixer = new TraceValueFixer(traces, "pick");
		fixer.requireShotFlag = true;
		fixer.scanValueColumn = pick;
		fixer.windowWidth = 450;
		fixer.scan();
		assertEquals(1, fixer.fixCount);
		assertEquals(-9999f, traces.getFloat(6, pick), 0f);
	}

	@Test
	public void traceColumnScannerCopiesTheValueKeyedByShotAndReceiverPosition() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		SparseFloatMap shot1 = new SparseFloatMap(1, 1);
		shot1.capacity = 4;
		// The map is given a capacity and allocated before add is called.
		shot1.allocate();
		shot1.add(3, 0, 77f); // the receiver at x 300
		HashMap_Integers<SparseFloatMap> cells = new HashMap_Integers<SparseFloatMap>();
		cells.put(shot1, 0, 0); // the shot at x 0, y 0
		new TraceColumnScanner(new TaskMonitor(), 0.01, traces, cells, "pick").scan();
		// Row 2 takes 77 while row 3 keeps its 200, so only the keyed trace is written.
		assertEquals(77f, traces.getFloat(2, traces.column_indexOfColumn("pick")), 0f);
		assertEquals(200f, traces.getFloat(3, traces.column_indexOfColumn("pick")), 0f);
	}
}
