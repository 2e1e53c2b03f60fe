/*
 * Rewrites a distance value in the shot or receiver table from the headers of the current
 * ensemble's traces. Both update methods take the same path: they look up header entry indices,
 * then find each trace's table row by its StackTraceID. For offsets strictly between -300 and 300,
 * they store the distance shifted by a fraction of the offset, never below zero, then log the
 * values and notify the cell listener. The target column name comes from
 * Pecos.getColNameDT(limit).
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

// Updates trace header items that involve information from the shot/receiver tables
public class TraceDistanceUpdater extends DebugFlags2 implements NamedItem
{
	@Override
	public String getTitle(){return labels[6];}

	@Override
	public String getDescription(){return labels[7];}
	@Override
	public String getUnit(){return labels[9];}
	@Override
	public boolean isVisible(){return true;}
	public TraceDistanceUpdater()
	{
		super(1000);
	}
	
	@Override
	public void updateShotTraces()
	{
		boolean abort=BuildFlags.abortFlag;
		try
		{
			if(ensemble.traceCount()<1)return;
			AppContext app=AppContext.instance();
			String fs=Pecos.getColNameDT(limit);		
			ensemble.dictionary().getEntryIndex(labels[8],labels[3]);
			int offsetIndex=ensemble.dictionary().getEntryIndex(labels[2],labels[4]);
			int distIndex=ensemble.dictionary().getEntryIndex(labels[8],labels[5]);
			HashMap_Integer ht=app.shotRowIndex();
			Table_Abstract table=app.shotTable();
			// The percentage comes from percentField through Tools_Widget.extractDouble, called
			// with 50, 10 and 100, and is scaled by 0.01 into a factor.
			double distFactor=0.01*Tools_Widget.extractDouble(percentField,50.0d,10.0d,100.0d);	
			int column=table.column_indexOfColumn(fs);
			for(int i=0;i<ensemble.traceCount();i++)
			{
				EnsembleTrace e=ensemble.trace(i);
				int row=ht.get(e.StackTraceID);			
				double offset=e.header().getDouble(offsetIndex);
				double dist=e.header().getDouble(distIndex);
				if(abort)return;
				// Traces with an offset at or beyond ±300 keep their table value unchanged.
				if(offset>-300&&offset<300)
				{
					// Example with factor 0.5: dist 120 and offset -100 give 70, while dist 20 and
					// offset -100 give -30, which is clamped to 0.
					double corrected=Math.max(dist+distFactor*offset,0.0d);					
					System.out.println(String.format(labels[1],e.StackTraceID,dist,offset,corrected));	
					table.putDouble(row,column,corrected);
					cellListener().cellChanged(labels[8],fs,e.StackTraceID,corrected);
				}
				if(abort)return;
			}
		}
		catch(Exception ex){ExceptionMonitor.add(ex);}
	}	
	
	@Override
	public void updateReceiverTraces()
	{
		boolean abort=BuildFlags.abortFlag;
		try
		{
			if(ensemble.traceCount()<1)return;
			AppContext app=AppContext.instance();
			String fs=Pecos.getColNameDT(limit);
			// Same steps as updateShotTraces, except the entries come from the labels[0] group and
			// the receiver table and its row index are used.
			int index=ensemble.dictionary().getEntryIndex(labels[0],labels[3]);
			int offsetIndex=ensemble.dictionary().getEntryIndex(labels[2],labels[4]);
			int distIndex=ensemble.dictionary().getEntryIndex(labels[0],labels[5]);
			double distFactor=0.01*Tools_Widget.extractDouble(percentField,50.0d,10.0d,100.0d);		
			HashMap_Integer ht=app.receiverRowIndex();
			Table_Abstract table=app.receiverTable();	
			int column=table.column_indexOfColumn(fs);
			for(int i=0;i<ensemble.traceCount();i++)
			{
				EnsembleTrace e=ensemble.trace(i);
				int row=ht.get(e.StackTraceID);			
				double offset=e.header().getDouble(offsetIndex);
				double dist=e.header().getDouble(distIndex);
				if(abort)return;
				if(offset>-300&&offset<300)
				{
					double corrected=Math.max(dist+distFactor*offset,0.0d);					
					System.out.println(String.format(labels[1],e.StackTraceID,dist,offset,corrected));	
					table.putDouble(row,column,corrected);
					cellListener().cellChanged(labels[0],fs,e.StackTraceID,corrected);
				}
				if(abort)return;
			}
		}
		catch(Exception ex){ExceptionMonitor.add(ex);}
	}	
	/**
	 * Holds the header group names, entry names, format, title, description and unit strings,
	 * filled by the static block below.
	 */
	private static final String[] labels;
	
	static
	{
		String[] values=new String[10];
		int slot=0;
		String encoded="";
		int step=-1;
		// Because step starts at -1, the default branch runs first; the passes then fill slots 0
		// through 9 in order.
		while(true)
		{
			// entries are stored XOR-masked with a repeating five-value key
			char[] chars=encoded.toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int key;
				switch(i%5)
				{
					case 0:key=72;break;
					case 1:key=107;break;
					case 2:key=11;break;
					case 3:key=66;break;
					default:key=117;break;
				}
				chars[i]=(char)(chars[i]^key);
			}
			String decoded=new String(chars).intern();
			values[slot]=decoded;
			switch(step)
			{
				case 0:slot=2;encoded="";step=1;continue;
				case 1:slot=3;encoded="";step=2;continue;
				case 2:slot=4;encoded="";step=3;continue;
				case 3:slot=5;encoded="";step=4;continue;
				case 4:slot=6;encoded="";step=5;continue;
				case 5:slot=7;encoded="";step=6;continue;
				case 6:slot=8;encoded="";step=7;continue;
				case 7:slot=9;encoded="";step=8;continue;
				case 8:break;
				default:slot=1;encoded="";step=0;continue;
			}
			break;
		}
		labels=values;
	}
}
