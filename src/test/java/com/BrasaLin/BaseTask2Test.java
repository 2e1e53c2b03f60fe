/*
 * Each test opens its own survey in the temporary folder through TraceTableScanTest.openSurvey,
 * runs one column task's scan over it, and checks either a trace cell or a value the task wrote
 * into the shot or receiver table held by AppContext. The tasks find those tables through the
 * AppContext singleton rather than through arguments, so closeSurvey clears the survey and both
 * tables after every test.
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

/** Part 019's column tasks (BaseTask2, TraceTableScanTask; 013's WeightedScoreTask on BaseTask2) scanning the survey of TraceTableScanTest. */
public class BaseTask2Test {

	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so no test reads the
	 * survey files of another.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		// AppContext is shared by the whole run, so without this reset the next test class would
		// start with this survey and its tables still set.
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void columnDerivationWritesTheVelocityOfThePicks() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		// The task is given no table to write to; the velocity column lands in AppContext's
		// receiver table, and the assert reads its third row.
		new ColumnDerivation(traces, "pick", "velocity", 5000, 0, AsyncTaskBaseTest.oneBin()).scan();
		assertEquals(500, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "velocity")[2], 1e-3);
	}

	@Test
	public void columnDerivedTaskGridsThePicksUpToTheOffsetLimit() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		ColumnDerivedTask task = new ColumnDerivedTask(traces, "pick", "near", 500, 0, AsyncTaskBaseTest.oneBin());
		// scan gathers the picks and computeColumn runs only after it; with the offset limit 500
		// the first receiver row is expected to hold 37.5.
		task.scan();
		task.computeColumn();
		assertEquals(37.5, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "near")[0], 1e-3);
	}

	@Test
	public void parameterBlockWritesOnlyTheFirstTraceOfAShotAndReceiver() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		int pick = traces.column_indexOfColumn("pick");
		traces.putInt(19, 1, 101); // shot 2's last trace repeats its first receiver
		ParameterBlock task = new ParameterBlock();
		// With the count limit on, the task writes cellValue 1 into the pick column only at a
		// shot's and receiver's first trace: row 10 gets it, while row 19, whose receiver now
		// repeats, keeps its pick of 50.
		task.useCountLimit = true;
		task.rowIndex = pick;
		task.cellValue = 1f;
		task.scan();
		assertEquals(1f, traces.getFloat(10, pick), 0f);
		assertEquals(50f, traces.getFloat(19, pick), 0f);
	}

	@Test
	public void traceValueCheckerBlanksThePickOffItsNeighboursTrend() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		int pick = traces.column_indexOfColumn("pick");
		traces.putFloat(12, pick, 700f); // shot 2, offset 800: 400 expected
		TraceValueChecker checker = new TraceValueChecker(traces, "pick");
		// In strict mode with a 450-wide window, the one pick moved to 700 is the only one counted
		// invalid and is overwritten with -9999.
		checker.strictCheck = true;
		checker.scanValueColumn = pick;
		checker.windowWidth = 450;
		checker.scan();
		assertEquals(1, checker.invalidCount);
		assertEquals(-9999f, traces.getFloat(12, pick), 0f);
	}

	@Test
	public void traceTableWriterSkipsTheBlankedPick() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		// -9999 is the value the checker writes for a blanked pick, so row 7 counts as blanked
		// here.
		traces.putFloat(7, traces.column_indexOfColumn("pick"), -9999f);
		StringWriter text = new StringWriter();
		BufferedWriter writer = new BufferedWriter(text);
		new TraceTableWriter(new TaskMonitor(), traces, writer, "pick", false, true, true, false, false, false, false).scan();
		// BufferedWriter holds its output until flushed; without this the StringWriter would not
		// yet have all the lines.
		writer.flush();
		// the line's format is a hidden string (empty): one line a trace, none for the blanked one
		assertEquals(19, text.toString().split("\n", -1).length - 1);
	}

	@Test
	public void weightedScoreTaskWritesTheVelocityOfThePicks() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		new WeightedScoreTask(traces, "pick", "velocity", 5000, 0, AsyncTaskBaseTest.oneBin()).scan();
		// Same arguments as ColumnDerivation, but this task writes into the shot table, and its
		// first row is expected to hold 500.
		assertEquals(500, TraceTableScanTest.column(AppContext.getInstance().shotTable(), "velocity")[0], 1e-3);
	}
}
