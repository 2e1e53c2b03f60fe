/*
 * Each test opens its own survey in the temporary folder, runs one task over it, and checks a
 * column in AppContext's shot or receiver table or the lines written for the traces. closeSurvey
 * resets AppContext after each test so that no tables carry over.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Part 021's column tasks scanning the survey of TraceTableScanTest. */
public class CurveOperationBaseTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void columnCurveOperationGridsThePicksUpToTheOffsetLimit() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		ColumnCurveOperation task = new ColumnCurveOperation(traces, "pick", "near", 500, 0, AsyncTaskBaseTest.oneBin());
		task.scan();
		// writeCurveColumn runs only after scan has gathered the picks; the second shot row is
		// expected to hold 37.5.
		task.writeCurveColumn();
		assertEquals(37.5, TraceTableScanTest.column(AppContext.getInstance().shotTable(), "near")[1], 1e-3);
	}

	@Test
	public void columnDerivedStepWritesTheVelocityOfThePicks() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		new ColumnDerivedStep(traces, "pick", "velocity", 5000, 0, AsyncTaskBaseTest.oneBin()).scan();
		// This task writes into the receiver table, and its fourth row is expected to hold 500.
		assertEquals(500, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "velocity")[3], 1e-3);
	}

	@Test
	public void traceColumnWriterSkipsTheBlankedPick() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		// -9999 marks the pick at row 5 as blanked, so the writer leaves that trace out.
		traces.putFloat(5, traces.column_indexOfColumn("pick"), -9999f);
		StringWriter text = new StringWriter();
		BufferedWriter writer = new BufferedWriter(text);
		new TraceColumnWriter(new TaskMonitor(), traces, writer, "pick", false, true, true, false, false).scan();
		// BufferedWriter holds its output until flushed, so the lines are counted only after this
		// call.
		writer.flush();
		// the line's format is a hidden string (empty): one line a trace, none for the blanked one
		assertEquals(19, text.toString().split("\n", -1).length - 1);
	}
}
