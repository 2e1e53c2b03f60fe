package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Saves one column of the trace table to a text file: a line a trace with the trace's shot number
 * and its value of the column.
 */
public class SaveAsTask extends WorkerActionBase
{
	// column names, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "" };

	public String outputPath;
	public String columnName;

	/** the trace table's shot-number column */
	public String shotColumnName = LABELS[0];

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath)))
		{
			ITraceTable table = AppContext.getInstance().getData().traceTable();
			int shotColumn = table.column_indexOfColumn(shotColumnName);
			int column = table.column_indexOfColumn(columnName);
			if (column < 0)
				throw new Exception(columnName);

			for (long row = 0; row < table.rowCount() && !cancelled; row++)
			{
				writer.write((shotColumn >= 0 ? table.getString(row, shotColumn) : Long.toString(row)) + " " + table.getString(row, column));
				writer.newLine();
				if (row % 10000 == 0)
					monitor.setPercentDone(100.0 * row / table.rowCount());
			}
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}
}
