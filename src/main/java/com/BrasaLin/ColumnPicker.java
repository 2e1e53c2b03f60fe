package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

/**
 * Adds a pick column to the trace table: asks for its name and adds it, every trace unpicked (-1).
 * columnAdded tells whether the last show() added one.
 */
public class ColumnPicker
{
	// labels, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "", "" };

	/** the value of a trace without a pick */
	public static final float NO_PICK = -1F;

	public boolean columnAdded = false;

	public void show()
	{
		columnAdded = false;
		try
		{
			FitDialog dialog = new FitDialog(null, LABELS[0], LABELS[1]);
			dialog.display();
			String name = dialog.fields[0].getText().trim();
			dialog.dispose();
			if (!dialog.accepted || name.isEmpty())
				return;

			ITraceTable table = AppContext.getInstance().getData().traceTable();
			if (table.column_exists(name))
			{
				JOptionPane.showMessageDialog(null, LABELS[2] + name, LABELS[0], JOptionPane.ERROR_MESSAGE);
				return;
			}
			int column = table.column_append(name, DataType.Float);
			table.setColumnValue(column, NO_PICK);
			table.saveCurrentSection();
			columnAdded = true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
