package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.FileWriter;
import java.io.PrintWriter;

/** The log of the values the trace tools wrote into the shot and receiver tables: one line per value in the project's folder. */
public class ValueChangeLog
{
	/** Notes that the value of the station id in the table's column was set. */
	public void logValue(String table, String column, int id, double value)
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(AppContext.getInstance().projectPath() + "changes.csv", true)))
		{
			out.println(table + "," + column + "," + id + "," + value);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
