/*
 * Each test opens TraceTableScanTest's survey of two shots and ten receivers in a fresh temporary
 * folder. It runs one column task over the pick column and reads the result from the project's
 * shot or receiver table. After each test the survey and tables are cleared, so the next open
 * starts empty.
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

/** The column tasks of parts 012 (TraceScanner) and 009 (TraceTask, RenderBase) and 016 (RunnerJob) scanning the survey of TraceTableScanTest. */
public class TraceScannerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void computedColumnTaskWritesTheVelocityOfThePicks() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		new ComputedColumnTask(traces, "pick", "velocity", 5000, 0, AsyncTaskBaseTest.oneBin()).scan();
		assertEquals(500, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "velocity")[5], 1e-3);
	}

	@Test
	public void traceRowWriterSkipsTheBlankedPick() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		// Trace 12 gets -9999 as its pick, the trace the writer is expected to leave out.
		traces.putFloat(12, traces.column_indexOfColumn("pick"), -9999f);
		StringWriter text = new StringWriter();
		BufferedWriter writer = new BufferedWriter(text);
		new TraceRowWriter(new TaskMonitor(), traces, writer, "pick", false, true, true, false, false).scan();
		writer.flush();
		// the line's format is a hidden string (empty): one line a trace, none for the blanked one
		assertEquals(19, text.toString().split("\n", -1).length - 1);
	}

	@Test
	public void thresholdColumnGridsThePicksUpToTheOffsetLimit() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		ThresholdColumn task = new ThresholdColumn(traces, "pick", "near", 500, 0, AsyncTaskBaseTest.oneBin());
		// computeColumn runs after scan, and the shot table's value is read only after both steps.
		task.scan();
		task.computeColumn();
		assertEquals(37.5, TraceTableScanTest.column(AppContext.getInstance().shotTable(), "near")[0], 1e-3);
	}

	@Test
	public void derivedColumnWritesTheVelocityOfThePicks() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		new DerivedColumn(traces, "pick", "velocity", 5000, 0, AsyncTaskBaseTest.oneBin()).scan();
		assertEquals(500, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "velocity")[8], 1e-3);
	}

	@Test
	public void fieldSamplerGridsThePicksUpToTheOffsetLimit() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		FieldSampler task = new FieldSampler(traces, "pick", "near", 500, 0, AsyncTaskBaseTest.oneBin());
		task.scan();
		// As with ThresholdColumn, fillInterpolated follows scan before the receiver table is
		// read.
		task.fillInterpolated();
		assertEquals(37.5, TraceTableScanTest.column(AppContext.getInstance().receiverTable(), "near")[9], 1e-3);
	}
}
