package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.Arrays;

/**
 * Fills the velocity column of a layer in the shot and receiver tables (made when missing):
 * stations without a velocity (0 or less) take the median of the stations that have one.
 */
public class FillColumnTask extends ProgressTask
{
	public int layer;

	public FillColumnTask(int layer)
	{
		this.layer = layer;
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppContext app = AppContext.getInstance();
			String column = Pecos.getColNameVel(layer);
			app.ensureShotColumn(column, 0.0);
			app.ensureReceiverColumn(column, 0.0);
			apply(app.shotTable(), column);
			apply(app.receiverTable(), column);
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

	/** The task's work on one table's column. */
	protected void apply(Table_Abstract table, String column) throws Exception
	{
		fill(table, column);
	}

	/** Gives the stations without a value the median of the others (none: nothing changes). */
	protected static void fill(Table_Abstract table, String column) throws Exception
	{
		if (table == null)
		{
			return;
		}
		int c = table.column_indexOfColumn(column);
		double[] known = new double[table.row_count()];
		int n = 0;
		for (int row = 0; row < table.row_count(); row++)
		{
			double v = table.getDouble(row, c);
			if (v > 0)
			{
				known[n++] = v;
			}
		}
		if (n == 0 || n == known.length)
		{
			return;
		}
		Arrays.sort(known, 0, n);
		double median = known[n / 2];
		for (int row = 0; row < table.row_count(); row++)
		{
			if (table.getDouble(row, c) <= 0)
			{
				table.putDouble(row, c, median);
			}
		}
	}
}
