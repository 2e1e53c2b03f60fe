package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

/**
 * Computes two derived bound columns for each record of a table.
 */
public class ShockCalculator
{

	/**
	 * Computes the derived columns of the receiver and shot tables.
	 */
	public static void updateAllTables()
	{
		try
		{
			Table_Abstract table = AppController.getInstance().receiverTable();
			computeDerivedColumns(table);
			table = AppController.getInstance().shotTable();
			computeDerivedColumns(table);
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}

	/**
	 * Appends the maximum and minimum bound columns to a table and fills them for each row.
	 * 
	 * @param table
	 *            the table to update
	 */
	public static void computeDerivedColumns(Table_Abstract table)
	{
		int u = ExceptionMonitor.a;
		try
		{
			int dtAnisIndex = table.column_indexOfColumn(Pecos.getColNameDtAnisMag(1));
			int vpIndex = table.column_indexOfColumn(Pecos.getColNameVel(0));
			int vsIndex = table.column_indexOfColumn(Pecos.getColNameVel(1));
			int dtIndex = table.column_indexOfColumn(Pecos.getColNameDT(1));

			int maxBoundIndex = table.column_append(lookupStrings[1],DataType.Double);
			int minBoundIndex = table.column_append(lookupStrings[0],DataType.Double);

			for(int i=0;i < table.row_count();i++)
			{
				// grab needed values
				double vp = table.getDouble(i,vpIndex);
				double vs = table.getDouble(i,vsIndex);
				double vsClamped = Math.min(0.99 * vs,Math.max(0.1 * vs,vp));
				double dt = table.getDouble(i,dtIndex);
				double dtAniso = table.getDouble(i,dtAnisIndex);
				dt = Math.max(1.0,dt);

				// calculate
				double beta = 0.001 * dt * (vs * vsClamped) / Math.sqrt(vs * vs - vsClamped * vsClamped);
				double a = Math.max(0.001,0.001 * (dt + dtAniso));
				double b = Math.max(0.001,0.001 * (dt - dtAniso));
				double boundA = beta * vs / Math.sqrt(beta * beta + a * a * vs * vs);
				double boundB = beta * vs / Math.sqrt(beta * beta + b * b * vs * vs);

				double maxBound = Math.max(boundA,boundB);
				double minBound = Math.min(boundA,boundB);

				// save back to table
				table.putDouble(i,maxBoundIndex,maxBound);
				table.putDouble(i,minBoundIndex,minBound);
				if(u != 0)
					return;
			}

			ProjectSession.getInstance().columnRegistry().register(table,lookupStrings[1]);
			ProjectSession.getInstance().columnRegistry().register(table,lookupStrings[0]);
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}

	private static final String[] lookupStrings;
	static
	{
		// Decodes the lookup strings.
		String[] s = {"", ""};
		for(int i=0;i < s.length;i++)
		{
			char[] ds = s[i].toCharArray();
			for(int j=0;j < ds.length;j++)
				ds[j] ^= new char[]{57, 82, 86, 55, 117}[j % 5];
			s[i] = new String(ds).intern();
		}
		lookupStrings = s;
	}
}
