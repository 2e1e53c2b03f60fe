package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Shifts the picks of the trace table by a time the user gives, in the pick column the user names: every pick of the given trace rows
 * (all traces when null) moves by it; traces without a pick stay so. One instance, reached through getInstance().
 * changed tells whether the last apply() moved any pick.
 */
public class PickManager
{
	// labels and column names, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "", "", "" };

	private static final PickManager singleton = new PickManager();

	/** the trace table's pick column (the last one the user gave) */
	public String pickColumn = LABELS[2];

	public boolean changed = false;

	public static PickManager getInstance()
	{
		return singleton;
	}

	public void apply(long[] rows)
	{
		changed = false;
		try
		{
			FitDialog dialog = new FitDialog(null, LABELS[0], LABELS[3], LABELS[1]);
			dialog.setFieldText(0, pickColumn);
			dialog.display();
			dialog.dispose();
			if (!dialog.accepted)
				return;
			pickColumn = dialog.fields[0].getText().trim();
			float shift = (float) dialog.getValue(1, 0.0, -1.0E5, 1.0E5);

			ITraceTable table = AppContext.getInstance().getData().traceTable();
			int picks = table.column_indexOfColumn(pickColumn);
			if (picks < 0 || shift == 0)
				return;

			long count = rows == null ? table.rowCount() : rows.length;
			for (long i = 0; i < count; i++)
			{
				long row = rows == null ? i : rows[(int) i];
				float pick = table.getFloat(row, picks);
				if (pick < 0)
					continue;
				table.putFloat(row, picks, Math.max(0F, pick + shift));
				changed = true;
			}
			table.saveCurrentSection();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
