package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

/** Checks tables before they are stored or used: a number that is not finite (NaN, infinite) is not stored by the project's
database, so it is set to 0. */
public class CodeValidator
	{
	/** Sets each value of the table's float and double columns that is not finite to 0; returns how many it set. */
	public static int validate(Table_Abstract table) throws Exception
		{
		int count = 0;
		if (table == null)
			return 0;
		for (int column = 0; column < table.column_count(); column++)
			{
			DataType type = table.column_type(column);
			if (type != DataType.Double && type != DataType.Float && type != DataType.FloatIBM)
				continue;
			for (int row = 0; row < table.row_count(); row++)
				{
				double value = table.getDouble(row, column);
				if (Double.isNaN(value) || Double.isInfinite(value))
					{
					table.putDouble(row, column, 0.0);
					count++;
					}
				}
			}
		return count;
		}

	/** Checks the open project's shot and receiver tables and tells how many values it set. */
	public static void validate()
		{
		try
			{
			AppContext context = AppContext.getInstance();
			int count = validate(context.shotTable()) + validate(context.receiverTable());
			JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), Integer.toString(count), "", JOptionPane.INFORMATION_MESSAGE);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	/** Whether the open project's shot table (shots) or receiver table (receivers) has a column of that name: a name
	the layer model's result column would take from a column already there. */
	public static boolean check(String column, boolean shots, boolean receivers)
		{
		AppContext context = AppContext.getInstance();
		return (shots && context.shotTable() != null && context.shotTable().column_exists(column))
			|| (receivers && context.receiverTable() != null && context.receiverTable().column_exists(column));
		}
	}
