package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Makes new shot and receiver tables for the project in place of the old ones: asks how many shots and
 * receivers and their first numbers; each new table has the columns of the table it replaces, its rows
 * numbered one after the other in the first column, the other values 0. Shown when made.
 */
public class NewTableDialog
{
	// labels and column names, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "", "", "", "", "", "", "" };

	public boolean accepted = false;

	public NewTableDialog()
	{
		try
		{
			FitDialog dialog = new FitDialog(null, LABELS[0], LABELS[1], LABELS[2], LABELS[3], LABELS[4]);
			dialog.display();
			dialog.dispose();
			accepted = dialog.accepted;
			if (!accepted)
				return;
			int shots = dialog.getIntValue(0, 0, 0, 10000000);
			int firstShot = dialog.getIntValue(1, 1, 0, Integer.MAX_VALUE - shots);
			int receivers = dialog.getIntValue(2, 0, 0, 10000000);
			int firstReceiver = dialog.getIntValue(3, 1, 0, Integer.MAX_VALUE - receivers);

			AppContext context = AppContext.getInstance();
			context.setTables(numbered(context.shotTable(), LABELS[5], shots, firstShot), numbered(context.receiverTable(), LABELS[6], receivers, firstReceiver));
			AppContext.getInstance().refreshViews();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** A table with the columns of the old one (a number column when there is none) and count rows numbered from first on in its first column. */
	protected static Table_Abstract numbered(Table_Abstract old, String name, int count, int first) throws Exception
	{
		Table_Memory table = new Table_Memory();
		table.setName(old == null ? name : old.name());
		for (int c = 0; old != null && c < old.column_count(); c++)
			table.column_append(old.column_name(c), old.column_type(c));
		if (table.column_count() == 0)
			table.column_append(LABELS[7], DataType.Int);
		for (int i = 0; i < count; i++)
			table.putInt(table.row_increment(), 0, first + i);
		return table;
	}
}
