package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

/** Computes error bars on data tables */
public class ErrorBarCalculator
{
	/** Encoded column names */
	private static final String[] strings = {
		decode(""), decode("")
	};

	/** Decodes a stored string */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 73;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 90;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** Computes error bars on both application data tables.  */
	public static void computeBounds()
	{
		try
		{
			computeErrorBars(AppContext.current().getFirstTable());
			computeErrorBars(AppContext.current().getSecondTable());
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Computes upper and lower error bar columns for a data table.
	 * @param table Data set to update bounds on
	 */
	public static void computeErrorBars(Table_Abstract table)
	{

		try
		{
			// Look up input columns and add output columns
			int vtai = table.getColumnIndex(Pecos.getColNameDtAnisMag(1));
			int vInt = table.getColumnIndex(Pecos.getColNameVel(0));
			int ctrTime = table.getColumnIndex(Pecos.getColNameVel(1));
			int winLen = table.getColumnIndex(Pecos.getColNameDT(1));
			int enDev = table.column_append(strings[0], DataType.Double);
			int ctDev = table.column_append(strings[1], DataType.Double);

			// For every row
			for (int row = 0; row < table.row_count(); row++)
			{
				// Get new input value
				double bottom = table.getDouble(row, vInt);
				double top = table.getDouble(row, ctrTime);
				bottom = Math.min(top * 0.99, Math.max(top * 0.1, bottom));
				double wl = table.getDouble(row, winLen);
				double vt = table.getDouble(row, vtai);
				wl = Math.max(1, wl);

				double rawVelocity = wl * 1e-3 * (top * bottom) / Math.sqrt(top * top - bottom * bottom);

				// Offset range
				double dvMax = Math.max(0.001, 0.001 * (wl + vt));
				double dvMin = Math.max(0.001, 0.001 * (wl - vt));

				double velMax = rawVelocity * top / Math.sqrt(rawVelocity * rawVelocity + dvMax * dvMax * top * top);
				double velMin = rawVelocity * top / Math.sqrt(rawVelocity * rawVelocity + dvMin * dvMin * top * top);
				double upper = Math.max(velMax, velMin);
				double lower = Math.min(velMax, velMin);

				// Write new output bounds
				table.putDouble(row, enDev, upper);
				table.putDouble(row, ctDev, lower);
			}

			// Update bounds of the new columns
			AppContext.current().getBoundsManager().refreshBounds(table, strings[0]);
			AppContext.current().getBoundsManager().refreshBounds(table, strings[1]);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

}
