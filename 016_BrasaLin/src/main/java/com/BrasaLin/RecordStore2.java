/*
 * Collects name, data and hash records in a public list, in insertion order. addRecord logs any
 * exception to the monitor instead of throwing.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class RecordStore2
{
	public ArrayList<RecordEntry> records = new ArrayList<RecordEntry>();

	public void addRecord(String name, String data, String hash)
	{
		try
		{
			RecordEntry r = new RecordEntry();
			r.name = name;
			r.hash = hash;
			r.data = data;
			records.add(r);
		}
		catch(Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}
}
