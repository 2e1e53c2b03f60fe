package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Writes the straight line intercept + slope * x into a column of the trace table, x being each trace's
 * value of the input column (the output column is added when the table lacks it).
 */
public class LinearFitTask
{
	// column names, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "" };

	public double slope = 0;
	public double intercept = 0;

	/** the column x is read from */
	public String inputColumn = LABELS[0];

	/** the column the line's values go to */
	public String outputColumn = LABELS[1];

	/** The line's value at x. */
	public double valueAt(double x)
	{
		return intercept + slope * x;
	}

	/** Fills the output column of every trace; the monitor (may be null) follows the progress. */
	public void runTask(ITraceTable table, IProgressMonitor monitor) throws Exception
	{
		int input = table.column_indexOfColumn(inputColumn);
		if (input < 0)
			throw new Exception(inputColumn);
		int output = table.column_exists(outputColumn) ? table.column_indexOfColumn(outputColumn) : table.column_append(outputColumn, DataType.Float);

		for (long row = 0; row < table.rowCount(); row++)
		{
			table.putFloat(row, output, (float) valueAt(table.getFloat(row, input)));
			if (monitor != null && row % 10000 == 0)
				monitor.setPercentDone(100.0 * row / table.rowCount());
		}
		table.saveCurrentSection();
	}
}
