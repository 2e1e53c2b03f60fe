package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Part 023's column tasks (and 013's RecordWriter, 016's LogLineWriter, on the same base) scanning the survey of TraceTableScanTest. */
public class BaseColumnUpdaterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void thresholdColumnUpdaterBlanksThePickOffItsNeighboursTrend() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		int pick = traces.column_indexOfColumn("pick");
		traces.putFloat(16, pick, 10f); // shot 2, offset 400: 200 expected
		ThresholdColumnUpdater task = new ThresholdColumnUpdater(traces, "pick");
		task.aboveLimit = true;
		task.scanValueColumn = pick;
		task.windowWidth = 450;
		task.scan();
		assertEquals(1, task.changeCount);
		assertEquals(-9999f, traces.getFloat(16, pick), 0f);
	}

	@Test
	public void traceTableRowWriterWritesALineATraceWithAValue() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		traces.putFloat(2, traces.column_indexOfColumn("pick"), -9999f);
		StringWriter text = new StringWriter();
		BufferedWriter writer = new BufferedWriter(text);
		TraceTableRowWriter task = new TraceTableRowWriter(new TaskMonitor(), traces, writer, "pick", false, true, true, false, false, false, false);
		task.scan();
		writer.flush();
		// the line's format is one of the class's hidden strings (empty): one empty line a trace, the blanked one skipped
		assertEquals(19, text.toString().split("\n", -1).length - 1);
	}

	@Test
	public void recordWriterWritesBlankedPicksAsMissing() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		traces.putFloat(2, traces.column_indexOfColumn("pick"), -9999f);
		StringWriter text = new StringWriter();
		BufferedWriter writer = new BufferedWriter(text);
		new RecordWriter(new TaskMonitor(), traces, writer, "pick", false, false, true, false, false).scan();
		writer.flush();
		// the line's format is a hidden string (empty): one line a trace, the blanked one too
		assertEquals(20, text.toString().split("\n", -1).length - 1);
	}

	@Test
	public void logLineWriterSkipsTheBlankedPick() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		traces.putFloat(13, traces.column_indexOfColumn("pick"), -9999f);
		StringWriter text = new StringWriter();
		BufferedWriter writer = new BufferedWriter(text);
		new LogLineWriter(new TaskMonitor(), traces, writer, "pick", false, true, true, false).scan();
		writer.flush();
		// the line's format is a hidden string (empty): one line a trace, none for the blanked one
		assertEquals(19, text.toString().split("\n", -1).length - 1);
	}
}
