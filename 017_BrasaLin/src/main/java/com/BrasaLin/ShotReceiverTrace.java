package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ShotReceiverTrace extends ConfigFlags2 implements Selectable
{
	private static final String[]keys;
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
	public String getDictionaryName()
	{
		return keys[4];
	}
	
	@Override
	public String getStackTableName()
	{
		return keys[5];
	}
	
	@Override
	public String getTimeColumnName()
	{
		return keys[6];
	}
	
	@Override
	public boolean isActive()
	{
		return true;
	}
	
	public ShotReceiverTrace()
	{
		super(2000);
	}
	
	@Override
	public void fillShotTimes()
	{
		try
		{
			if(SettingsStore.traceCount()<1)
				return;
			
			final AppContext xmanager=AppContext.instance();
			Project iproject=xmanager.getProject();
			EnsembleTrace trace;
			if(iproject==null)
				return;
			final HashMap_Integers shotStacks=iproject.shotStacks;
			final int dicIndex=SettingsStore.dictionary().getEntryIndex(keys[3], keys[2]);
			final HashMap_Integer sheetStackShot=xmanager.getShotStackIndex();
			final Table_Abstract timesTable=xmanager.shotTable();
			final int timesColumnNumber=timesTable.column_indexOfColumn(keys[1]);

			int sheetStack;
			double shotTime;
			for(int i=0;i<SettingsStore.traceCount();++i)
			{
				trace=SettingsStore.trace(i);
				sheetStack=sheetStackShot.get(trace.StackTraceID);
				shotTime=trace.header().getDouble(dicIndex);
				if(shotTime>-3000.0 && shotTime<3000.0)
				{
					timesTable.putDouble(sheetStack, timesColumnNumber, shotTime);
					changeRecorder().record(keys[0], keys[1], trace.StackTraceID, shotTime);
				}
			}
				
			iproject.shotTimesChanged();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void fillReceiverTimes()
	{
		try
		{
			if(SettingsStore.traceCount()<1)
				return;
			
			final AppContext xmanager=AppContext.instance();
			Project iproject=xmanager.getProject();
			EnsembleTrace trace;
			if(iproject==null)
				return;
			final HashMap_Integers receiverStacks=iproject.receiverStacks;
			final int dicIndex=SettingsStore.dictionary().getEntryIndex(keys[3], keys[2]);
			final HashMap_Integer pecosStackIDXY=xmanager.getReceiverStackIndex();
			final Table_Abstract timesTable=xmanager.receiverTable();
			final int timesColumnNumber=timesTable.column_indexOfColumn(keys[1]);

			int sheetStack;
			double receiverTime;
			for(int i=0;i<SettingsStore.traceCount();++i)
			{
				trace=SettingsStore.trace(i);
				sheetStack=pecosStackIDXY.get(trace.StackTraceID);
				receiverTime=trace.header().getDouble(dicIndex);
				if(receiverTime>-3000.0 && receiverTime<3000.0)
				{
					timesTable.putDouble(sheetStack, timesColumnNumber, receiverTime);
					changeRecorder().record(keys[7], keys[1], trace.StackTraceID, receiverTime);
				}
			}
				
			iproject.receiverTimesChanged();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
