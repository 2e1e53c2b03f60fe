/*
 * Each test opens its own survey in the temporary folder, runs one task's scan, and checks either
 * cells of the trace table or a column written into AppContext's shot or receiver table.
 * closeSurvey clears AppContext afterwards, so the next test starts without these tables.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The column tasks of parts 022 and 014 scanning the survey of TraceTableScanTest. */
public class ColumnOperationTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void bufferedValueWriterWritesWhereTheConditionsAndTheReceiverCheckPass() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		int pick = traces.column_indexOfColumn("pick");
		traces.putInt(3, 1, 999); // a receiver the receiver table lacks
		BufferedValueWriter task = new BufferedValueWriter();
		Range picks = new Range();
		picks.startIndex = pick;
		picks.minValue = 100;
		picks.maxValue = 300;
		// The range keeps picks from 100 to 300, and secondaryFilter adds the receiver check: 1 is
		// expected at rows 1 and 5, while row 0 (pick 50), row 3 (unknown receiver, pick 200) and
		// row 6 (pick 350) keep their picks.
		task.scanConditions.add(picks);
		task.secondaryFilter = true;
		task.rowIndex = pick;
		task.cellValue = 1f;
		task.scan();
		assertEquals(50f, traces.getFloat(0, pick), 0f);
		assertEquals(1f, traces.getFloat(1, pick), 0f);
		assertEquals(200f, traces.getFloat(3, pick), 0f);
		assertEquals(1f, traces.getFloat(5, pick), 0f);
		assertEquals(350f, traces.getFloat(6, pick), 0f);
	}

	@Test
	public void columnCalculatorGridsThePicksUpToTheOffsetLimit() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		ColumnCalculator task = new ColumnCalculator(traces, "pick", "near", 500, 0, AsyncTaskBaseTest.oneBin());
		task.scan();
		// appendComputedColumn runs after scan; the eighth receiver row is expected to hold 37.5,
		// the same value the other gridding tasks give.
		task.appendComputedColumn();
		assertEquals(37.5, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "near")[7], 1e-3);
	}

	@Test
	public void columnRateCalculatorWritesTheVelocityOfThePicks() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		new ColumnRateCalculator(traces, "pick", "velocity", 5000, 0, AsyncTaskBaseTest.oneBin()).scan();
		// This task writes its velocity into the shot table, and the second shot row is expected
		// to hold 500.
		assertEquals(500, TraceTableScanTest.column(AppContext.getInstance().shotTable(), "velocity")[1], 1e-3);
	}
}
