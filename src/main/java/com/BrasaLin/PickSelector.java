package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Keeps the picks inside a window and removes the others (sets them to ColumnPicker.NO_PICK). The pick column
 * and the window are asked for each time; the window bounds the pick time itself, or the trace's value of the
 * offset column (asked too) when byOffset is set. changed tells whether the last apply() removed any pick.
 */
public class PickSelector
{
	// labels and column names, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "", "", "", "", "", "" };

	protected final boolean byOffset;

	/** the trace table's pick column (the last one the user gave) */
	public String pickColumn = LABELS[3];

	/** the trace table's offset column (the last one the user gave) */
	public String offsetColumn = LABELS[4];

	public boolean changed = false;

	public PickSelector(boolean byOffset)
	{
		this.byOffset = byOffset;
	}

	public void apply()
	{
		changed = false;
		try
		{
			FitDialog dialog = byOffset ? new FitDialog(null, LABELS[0], LABELS[5], LABELS[1], LABELS[2], LABELS[6]) : new FitDialog(null, LABELS[0], LABELS[5], LABELS[1], LABELS[2]);
			dialog.setFieldText(0, pickColumn);
			if (byOffset)
				dialog.setFieldText(3, offsetColumn);
			dialog.display();
			dialog.dispose();
			if (!dialog.accepted)
				return;
			pickColumn = dialog.fields[0].getText().trim();
			if (byOffset)
				offsetColumn = dialog.fields[3].getText().trim();
			double minimum = dialog.getValue(1, 0.0, -1.0E9, 1.0E9);
			double maximum = dialog.getValue(2, 1.0E9, minimum, 1.0E9);

			ITraceTable table = AppContext.getInstance().getData().traceTable();
			int picks = table.column_indexOfColumn(pickColumn);
			int bound = byOffset ? table.column_indexOfColumn(offsetColumn) : picks;
			if (picks < 0 || bound < 0)
				return;

			for (long row = 0; row < table.rowCount(); row++)
			{
				if (table.getFloat(row, picks) < 0)
					continue;
				double value = table.getFloat(row, bound);
				if (value < minimum || value > maximum)
				{
					table.putFloat(row, picks, ColumnPicker.NO_PICK);
					changed = true;
				}
			}
			table.saveCurrentSection();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
