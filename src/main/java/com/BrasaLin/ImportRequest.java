package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/**
 * Reads a value for each shot from a text file (lines "shot value") and writes it, plus the offset,
 * into a column of the trace table for every trace of that shot. Traces of shots the file lacks keep their value.
 */
public class ImportRequest extends WorkerActionBase
{
	// column names, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "" };

	public String fileName;
	public double offset = 0;

	/** the trace table's shot-number column */
	public String shotColumnName = LABELS[0];

	/** the trace table's column the values go to (added when missing) */
	public String valueColumnName = LABELS[1];

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			HashMap<Integer, Double> values = new HashMap<Integer, Double>();
			try (BufferedReader reader = new BufferedReader(new FileReader(fileName)))
			{
				for (String line = reader.readLine(); line != null; line = reader.readLine())
				{
					String[] fields = line.trim().split("[\\s,;]+");
					if (fields.length < 2)
						continue;
					try
					{
						values.put(Integer.parseInt(fields[0]), Double.parseDouble(fields[1]));
					}
					catch (NumberFormatException e)
					{
						// a heading or comment line
					}
				}
			}

			ITraceTable table = AppContext.getInstance().getData().traceTable();
			int shotColumn = table.column_indexOfColumn(shotColumnName);
			if (shotColumn < 0)
				throw new Exception(shotColumnName);
			int valueColumn = table.column_exists(valueColumnName) ? table.column_indexOfColumn(valueColumnName) : table.column_append(valueColumnName, DataType.Float);

			for (long row = 0; row < table.rowCount() && !cancelled; row++)
			{
				Double value = values.get(table.getInt(row, shotColumn));
				if (value != null)
					table.putFloat(row, valueColumn, (float) (value + offset));
				if (row % 10000 == 0)
					monitor.setPercentDone(100.0 * row / table.rowCount());
			}
			table.saveCurrentSection();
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
