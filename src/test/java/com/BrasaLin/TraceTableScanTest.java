package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The trace-table scan on a small survey: two shots on a line, ten receivers, one pick a trace. */
public class TraceTableScanTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Shots 1 at x 0 and 2 at x 1100; receivers 101..110 at x 100..1000; y 0. */
	static Table_Memory stations(String name, int first, double... x) throws Exception {
		Table_Memory table = new Table_Memory();
		table.setName(name);
		table.column_append(name, DataType.Int);
		table.column_append("x", DataType.Double);
		table.column_append("y", DataType.Double);
		for (int i = 0; i < x.length; i++) {
			int r = table.row_increment();
			table.putInt(r, 0, first + i);
			table.putDouble(r, 1, x[i]);
			table.putDouble(r, 2, 0);
		}
		return table;
	}

	/** Opens the survey as the project's: every shot with every receiver, the pick (ms) half the offset (m). */
	static ITraceTable openSurvey(TemporaryFolder dir) throws Exception {
		Table_Memory shots = stations("shots", 1, 0, 1100);
		Table_Memory receivers = stations("receivers", 101, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000);
		Table_Memory rows = new Table_Memory();
		rows.column_append("shot", DataType.Int);
		rows.column_append("receiver", DataType.Int);
		rows.column_append("pick", DataType.Float);
		for (int s = 0; s < 2; s++)
			for (int r = 0; r < 10; r++) {
				int row = rows.row_increment();
				rows.putInt(row, 0, 1 + s);
				rows.putInt(row, 1, 101 + r);
				rows.putFloat(row, 2, (float) Math.abs(shots.getDouble(s, 1) - receivers.getDouble(r, 1)) / 2);
			}
		File project = dir.newFolder();
		TraceTable_Huge written = new TraceTable_Huge(new File(project, "traces").getPath(), "headers", rows, 4);
		written.appendTable(rows);
		written.finishedAppending(null);
		written.close();
		AppContext.getInstance().setTables(shots, receivers);
		AppContext.getInstance().setSurvey(TraceTable_Wrapper.open(project.getPath()));
		return AppContext.getInstance().getTraceTable();
	}

	static double[] column(Table_Abstract table, String name) throws Exception {
		int c = table.column_indexOfColumn(name);
		double[] values = new double[table.row_count()];
		for (int r = 0; r < values.length; r++)
			values[r] = table.getDouble(r, c);
		return values;
	}

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	@Test
	public void scanFindsEachTracesStationsOffsetAndDuplicatesAndReportsProgress() throws Exception {
		ITraceTable traces = openSurvey(dir);
		traces.putInt(3, 1, 101); // the fourth trace of shot 1 now repeats its first receiver
		GridWriteTask task = new GridWriteTask();
		task.rowIndex = traces.column_indexOfColumn("pick");
		task.value = 1f;
		task.minEnabled = true; // only the first trace of a shot and receiver
		task.maxEnabled = false;
		task.scan();
		assertEquals(1f, traces.getFloat(0, task.rowIndex), 0f);
		assertEquals(200f, traces.getFloat(3, task.rowIndex), 0f);
		assertEquals(100.0, ((TaskMonitor) AppContext.getInstance().monitor()).getPercentDone(), 0.0);

		task.minEnabled = false;
		task.maxEnabled = true; // offsets from 150 to 350 only
		task.lowerBound = 150;
		task.upperBound = 350;
		task.value = 2f;
		task.scan();
		assertEquals(200f, traces.getFloat(3, task.rowIndex), 0f); // the repeat, now offset 100
		assertEquals(2f, traces.getFloat(1, task.rowIndex), 0f); // offset 200
		assertEquals(2f, traces.getFloat(18, task.rowIndex), 0f); // shot 2, offset 200
		assertEquals(1f, traces.getFloat(7, task.rowIndex), 0f); // offset 800
	}
}
