/*
 * For the receiver and shot tables, derives two per-row values from a velocity pair, a time and an
 * anisotropy magnitude. They are appended as two double columns named from the static string
 * table, larger value first, and both are then registered with the session's column registry. An
 * error is logged inside computeAnisotropy, so the shot table is still processed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class AnisotropyCalculator
{
	private static final String[] strings;
	static
	{
		// Decode the string table.
		String[] values = new String[2];
		String[] currentReceiver = values;
		int current = 0;
		String currentString = "";
		int state = -1;
		while (true)
		{
			int previous = state;
			char[] currentChars = currentString.toCharArray();
			int length;

			for (int i = 0; (length = currentChars.length) > i; i++)
			{
				currentChars[i] = (char) (currentChars[i] ^ switch (i % 5)
				{
					case 0  -> 114;
					case 1  -> 75;
					case 2  -> 73;
					case 3  -> 115;
					default -> 44;
				});
			}
			currentString = new String(currentChars).intern();
			switch (previous)
			{
				case 0  ->
				{
					currentReceiver[current] = currentString;
					break;
				}
				default ->
				{
					currentReceiver[current] = currentString;
					currentReceiver = values;
					current = 1;
					currentString = "";
					state = 0;
					continue;
				}
			}
			break;
		}
		strings = values;
	}

	public static void updateAll ()
	{
		try
		{
			AnisotropyCalculator.computeAnisotropy(AppController.getInstance().receiverTable());
			AnisotropyCalculator.computeAnisotropy(AppController.getInstance().shotTable());
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public static void computeAnisotropy (Table_Abstract table)
	{
		try
		{
			int anisMagColumn = table
					.column_indexOfColumn(Pecos.getColNameDtAnisMag(1));
			int layerVel1 = table.column_indexOfColumn(Pecos.getColNameVel(0));
			int microlayerVel = table.column_indexOfColumn(Pecos.getColNameVel(1));
			int time0Column = table.column_indexOfColumn(Pecos.getColNameDT(1));

			int maxThetaColumn = table.column_append(strings[0], DataType.Double);
			int minThetaColumn = table.column_append(strings[1], DataType.Double);
			for (int i = 0; i < table.row_count(); i++)
			{
				double v1 = table.getDouble(i, layerVel1);
				double v2 = table.getDouble(i, microlayerVel);

				// Clamps v1 to between 0.1 and 0.99 of v2 so that v2*v2 - v1*v1 stays positive for
				// nonzero v2. For example, v2 = 2000 and v1 = 2500 becomes 1980.
				v1 = Math.min(0.99 * v2, Math.max(0.1 * v2, v1));

				double time0 = table.getDouble(i, time0Column);
				double anisMag = table.getDouble(i, anisMagColumn);
				double time0_safe = Math.max(1, time0);
				// For example, time 100, v2 = 2000 and v1 = 1000 give 0.1 * 2e6 / 1732, so xn ≈
				// 115.5.
				double xn = 1e-3 * time0_safe * (v2 * v1)
						/ Math.sqrt(v2 * v2 - v1 * v1);

				// The time is shifted up and down by anisMag, scaled by 1e-3 and floored at 1e-3,
				// so it stays positive even when anisMag reaches or exceeds the time.
				double antiNorm = Math.max(1e-3, 1e-3 * (time0_safe + anisMag));
				double antiParallel = Math.max(1e-3, 1e-3 * (time0_safe - anisMag));

				// Each value is xn*v2/sqrt(xn² + (t*v2)²), so with a positive time it stays below
				// |v2| in magnitude. The larger shifted time gives the smaller value, so the sign
				// of anisMag decides which one max picks.
				double thetaAnti = xn * v2 / Math.sqrt(xn * xn + antiNorm * antiNorm * v2
						* v2);
				double thetaParallel = xn * v2
						/ Math.sqrt(xn * xn + antiParallel * antiParallel * v2 * v2);
				double maxTheta = Math.max(thetaAnti, thetaParallel);
				double minTheta = Math.min(thetaAnti, thetaParallel);
				table.putDouble(i, maxThetaColumn, maxTheta);
				table.putDouble(i, minThetaColumn, minTheta);
			}

			ProjectSession.getInstance().columnRegistry().register(table, strings[0]);
			ProjectSession.getInstance().columnRegistry().register(table, strings[1]);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
