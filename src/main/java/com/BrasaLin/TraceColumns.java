package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;

import java.io.File;
import java.nio.file.Files;

/**
 * The midpoint and the offset of each trace of the open trace table, in a table beside it, row for
 * row, as the moveout trend tasks (MoveoutTrend, 018's MoveoutTrendCalculator) read them: the
 * midpoint's X and Y rounded to whole units (Int) and the offset (Float). The trace-table scan works
 * them out from the shot and receiver tables; the table is made again when the trace table or its
 * number of rows changed. It is written into a folder of its own under the system's temporary folder.
 */
public class TraceColumns extends TraceTableScan
{
	/** The columns of the midpoint's X and Y and of the offset. */
	public static final int xColumn = 0, yColumn = 1, zColumn = 2;

	protected static ITraceTable table;
	protected static ITraceTable tableOf;
	protected static long rowsOf = -1;

	/** The midpoints and offsets of the open trace table (made when missing or out of date); null without a trace table. */
	public static synchronized ITraceTable defaultTable() throws Exception
	{
		ITraceTable traces = AppContext.getInstance().getTraceTable();
		if (traces == null)
		{
			return null;
		}
		if (table == null || tableOf != traces || rowsOf != traces.rowCount())
		{
			TraceColumns scan = new TraceColumns();
			scan.scanTraces = traces;
			scan.scan();
			table = scan.written;
			tableOf = traces;
			rowsOf = traces.rowCount();
		}
		return table;
	}

	// ----------------------------------------------------------------------
	// the scan that writes the table

	protected Table_Memory rows = new Table_Memory();
	protected TraceTable_Huge written;

	protected TraceColumns() throws Exception
	{
		rows.column_append("x", DataType.Int);
		rows.column_append("y", DataType.Int);
		rows.column_append("offset", DataType.Float);
		File folder = Files.createTempDirectory("traces").toFile();
		folder.deleteOnExit();
		written = new TraceTable_Huge(folder.getPath(), "midpoints", rows, 0);
		new File(folder, "midpoints.data").deleteOnExit();
		new File(folder, "midpoints.header").deleteOnExit();
	}

	@Override
	protected void bindRow()
	{
	}

	@Override
	protected void scanStep() throws Exception
	{
		int row = rows.row_increment();
		rows.putInt(row, xColumn, (int)Math.round(midX));
		rows.putInt(row, yColumn, (int)Math.round(midY));
		rows.putFloat(row, zColumn, (float)traceOffset);
		if (rows.row_count() >= 100000)
		{
			written.appendTable(rows);
			rows.row_clear(false);
		}
	}

	@Override
	protected void scanFinished() throws Exception
	{
		written.appendTable(rows);
		rows.row_clear(false);
		written.finishedAppending(null);
	}
}
