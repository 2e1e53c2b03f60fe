/*
 * A named, always-visible trace item whose title, unit and description are fixed decoded keys.
 * applyFirstValues copies one trace-header value per trace into the shot table, and
 * applySecondValues does the same for the receiver table. Each maps a trace's StackTraceID to a
 * table row through the application's index map, writes values that are in range, notifies
 * cellListener, and finally tells TraceBuffers that the data changed. Both methods return early on
 * an empty ensemble or missing trace buffers.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ShotReceiverTrace extends DebugFlags2 implements NamedItem
{
	private static final String[]keys;
	/**
	 * This block runs at class load, and indexes 0 to 7 are fixed positions read by the getters
	 * and by both apply methods.
	 */
	static
	{
		String[]temp=new String[8];
		temp[0]=decode("");
		temp[1]=decode("");
		temp[2]=decode("");
		temp[3]=decode("");
		temp[4]=decode("");
		temp[5]=decode("");
		temp[6]=decode("");
		temp[7]=decode("");
		keys=temp;
	}
	
	// XOR-masked literal
	private static String decode(String s)
	{
		char[]chars=s.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5)
			{
				case 0: key=45; break;
				case 1: key=46; break;
				case 2: key=32; break;
				case 3: key=62; break;
				default: key=50; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public String getTitle()
	{
		return keys[4];
	}
	
	@Override
	public String getUnit()
	{
		return keys[5];
	}
	
	@Override
	public String getDescription()
	{
		return keys[6];
	}
	
	@Override
	public boolean isVisible()
	{
		return true;
	}
	
	public ShotReceiverTrace()
	{
		super(2000);
	}
	
	@Override
	public void applyFirstValues()
	{
		try
		{
			if(ensemble.traceCount()<1)
				return;
			
			final AppContext xmanager=AppContext.instance();
			TraceBuffers iproject=xmanager.getTraceBuffers();
			EnsembleTrace trace;
			if(iproject==null)
				return;
			final HashMap_Integers shotStacks=iproject.shotIds;
			final int dicIndex=ensemble.dictionary().getEntryIndex(keys[3], keys[2]);
			final HashMap_Integer sheetStackShot=xmanager.shotIndexMap();
			final Table_Abstract timesTable=xmanager.shotTable();
			final int timesColumnNumber=timesTable.column_indexOfColumn(keys[1]);

			int sheetStack;
			double shotTime;
			for(int i=0;i<ensemble.traceCount();++i)
			{
				trace=ensemble.trace(i);
				sheetStack=sheetStackShot.get(trace.StackTraceID);
				shotTime=trace.header().getDouble(dicIndex);
				// Only values strictly between -3000 and 3000 are stored. For example, 2999.9 is
				// written, while 3000 leaves the row unchanged and sends no notification.
				if(shotTime>-3000.0 && shotTime<3000.0)
				{
					timesTable.putDouble(sheetStack, timesColumnNumber, shotTime);
					cellListener().cellChanged(keys[0], keys[1], trace.StackTraceID, shotTime);
				}
			}
				
			// This runs once, after the loop. It is skipped if any earlier step throws, even
			// though rows written before the failure stay changed.
			iproject.shotsUpdated();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void applySecondValues()
	{
		try
		{
			if(ensemble.traceCount()<1)
				return;
			
			final AppContext xmanager=AppContext.instance();
			TraceBuffers iproject=xmanager.getTraceBuffers();
			EnsembleTrace trace;
			if(iproject==null)
				return;
			final HashMap_Integers receiverStacks=iproject.receiverIds;
			// This uses the same header entry and column name as the shot path. Only the index
			// map, the table and the listener's first argument differ.
			final int dicIndex=ensemble.dictionary().getEntryIndex(keys[3], keys[2]);
			final HashMap_Integer pecosStackIDXY=xmanager.receiverIndexMap();
			final Table_Abstract timesTable=xmanager.receiverTable();
			final int timesColumnNumber=timesTable.column_indexOfColumn(keys[1]);

			int sheetStack;
			double receiverTime;
			for(int i=0;i<ensemble.traceCount();++i)
			{
				trace=ensemble.trace(i);
				sheetStack=pecosStackIDXY.get(trace.StackTraceID);
				receiverTime=trace.header().getDouble(dicIndex);
				if(receiverTime>-3000.0 && receiverTime<3000.0)
				{
					timesTable.putDouble(sheetStack, timesColumnNumber, receiverTime);
					cellListener().cellChanged(keys[7], keys[1], trace.StackTraceID, receiverTime);
				}
			}
				
			iproject.receiversUpdated();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
