package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ExportTask2
	extends WorkerActionBase 
	{
	// begin strings
	private static final String[] strings;

	static
		{
		String[] encoded= { "", "" };
		strings= new String[encoded.length];
		for (int s= 0; s < encoded.length; s++)
			strings[s]= decode(encoded[s]);
		}

	// each character is xor-ed with a repeating five step mask
	private static String decode(String encoded_in)
		{
		char[] chars= encoded_in.toCharArray();
		for (int c= 0; c < chars.length; c++)
			{
			int mask;
			switch (c % 5)
				{
				case 0:
					mask= 49;
					break;
				case 1:
					mask= 48;
					break;
				case 2:
					mask= 102;
					break;
				case 3:
					mask= 109;
					break;
				default:
					mask= 80;
					break;
				}
			chars[c]= (char)(chars[c] ^ mask);
			}
		return new String(chars).intern();
		}
	// end strings

	// constructor 

	/**
	 * Constructor ExportTask2
	 */
	public ExportTask2()
		{
		started= true;
		name= strings[1];
		running= false;
		sizeLimit= 512;	
		}

	// override the base class

	/**
	 * method onParametersLoaded
	 * override for specific initialization
	 */
	@Override
	protected void onParametersLoaded()
		{
		}

	// public methods

	/**
	 * method execute
	 * clears the column to zero for every row of the trace table
	 * @param monitor_in 
	 * @return
	 */
	@Override
	public boolean execute(IProgressMonitor monitor_in)
		{
		try
			{
			ITraceTable itt= AppContext.current().getSurvey().traceTable();
			long n= itt.rowCount();
			int col= itt.column_indexOfColumn(strings[0]);

			for (long i= 0; i < n; i++)
				{
				itt.putInt(i, col, 0);
				if (i % 100000 == 0)
					monitor_in.setPercentDone(100.0 * i / n);
				}

			// save
			itt.saveCurrentSection();
			} // try
		catch (Exception e)
			{
			ExceptionMonitor.add(e);	
			failureReason= e.getMessage();
			failed= true;
			return false;
			}

		return true;
		} // execute
	}
