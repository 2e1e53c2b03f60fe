/*
 * Each test opens TraceTableScanTest's survey in a temporary folder, sets a scan object's fields
 * directly, runs scan, and checks the pick column. After each test the survey and the tables are
 * cleared.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Part 018's column tasks scanning the survey of TraceTableScanTest. */
public class PickExportBaseTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void columnThresholdFilterBlanksThePickOffItsNeighboursTrend() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		int pick = traces.column_indexOfColumn("pick");
		traces.putFloat(8, pick, 0f); // shot 1, offset 900: 450 expected
		ColumnThresholdFilter filter = new ColumnThresholdFilter(traces, "pick");
		filter.gateOne = true;
		filter.scanValueColumn = pick;
		filter.windowWidth = 450;
		// Row 8's pick was set to 0, and the scan is expected to count exactly one hit and set
		// that pick to -9999.
		filter.scan();
		assertEquals(1, filter.hitCount);
		assertEquals(-9999f, traces.getFloat(8, pick), 0f);
	}

	@Test
	public void pickExporterWritesWhereEveryConditionPasses() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		int pick = traces.column_indexOfColumn("pick");
		// With minValue and maxValue both 2, only rows whose value is exactly 2 pass this
		// condition.
		Range shot2 = new Range();
		shot2.startIndex = 0; // the shot number
		shot2.minValue = 2;
		shot2.maxValue = 2;
		PickExporter exporter = new PickExporter();
		exporter.scanConditions.add(shot2);
		exporter.rowIndex = pick;
		exporter.pickValue = 0f;
		exporter.scan();
		assertEquals(50f, traces.getFloat(0, pick), 0f);
		assertEquals(0f, traces.getFloat(10, pick), 0f);
	}
}
