/*
 * Applies a gain correction to the shot and receiver session tables from the current ensemble of
 * traces. Each update method finds a header field and a frequency field in the ensemble dictionary
 * and turns percentInput into a gain fraction. For every trace whose header value passes the
 * window check, it writes max(freq + gain × value, 0) into the column named for targetName. That
 * goes into the table row its StackTraceID maps to. Each written value is also printed and
 * recorded in eventLog. The two methods differ only in which header fields, row map and table they
 * use.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceGainCorrection extends BaseTask implements CostTask
{
	private static final String[] strings = { "", "", "", "", "", "", "", "", "", "" };

	@Override
	public String getUnitName()
	{
		return strings[7];
	}

	@Override
	public String getDescription()
	{		
		return strings[9];
	}

	@Override
	public String getShortName()
	{		
		return strings[0];
	}

	@Override
	public boolean isEnabled()
	{
		// Always reports enabled, whatever the task's state.
		return true;
	}
    
    public TraceGainCorrection()
	{
    	super( 1000 );
	}
    
    @Override
    public void updateShotTrace()
    {    
        try
        {
            // An empty ensemble leaves the table untouched.
            if( ensemble.traceCount() < 1 )
                return;
            
            String mapName = targetName;
            ProjectSession session=ProjectSession.getInstance();
            // The target column name is derived from targetName and then looked up in the shot
            // table.
            String mapFieldName = Pecos.getColNameDT(mapName);              
            ensemble.dictionary().getEntryIndex(strings[5], strings[1]);            
            int shotIndex = ensemble.dictionary().getEntryIndex(strings[3], strings[2]);
            int minFrequencyIndex = ensemble.dictionary().getEntryIndex(strings[5], strings[6]);                        
            // Maps a trace's StackTraceID to its row in the shot table.
            HashMap_Integer stackIDMap = session.shotRowMap();
            Table_Abstract t = session.shotTable();
            // Multiplying by 0.01 turns the percentage into a fraction, so 50 gives a gain of 0.5.
            double traceGain = 0.01 * Tools_Widget.extractDouble( percentInput, 50, 10, 100);
            int mapValueFld = t.column_indexOfColumn(mapFieldName);         
            EnsembleTrace trace;
            int entry;
            double value;
            double freq;
            double v;
            
            for( int i=0; i<ensemble.traceCount(); i++ )
            {
                trace = ensemble.trace(i);               
                // The row is written to below only when the trace's value passes the window check.
                entry = stackIDMap.get(trace.StackTraceID);                
                value = trace.header().getDouble(shotIndex);  
                freq = trace.header().getDouble(minFrequencyIndex);
                
                // only traces whose value lies strictly within (-300, 300) are updated
                if(value>-300 && value<300)
                {
                	// Example: freq 20, value 100 and gain 0.5 give 70. Value -100 gives -30,
                	// which is clamped to 0, so the stored value is never negative.
                	v =   Math.max(freq+traceGain*value, 0);	            
                
                	System.out.println(String.format(
                	    strings[4],
                	    trace.StackTraceID,
                	    	freq,
                	    	value,
                	    	v));
                
                	// Overwrites this row's value in the target column; rows of traces outside the
                	// window keep their earlier value.
                	t.putDouble(entry, mapValueFld, v);
                	eventLog().logValue(strings[5], mapFieldName, trace.StackTraceID, v);
                }
            }                
            
        }
        catch(Exception e)
        {  
            ExceptionMonitor.add(e);     
        }          
    }
    
    @Override
    public void updateReceiverTrace()
    {  	
        try
        {
            if( ensemble.traceCount() < 1 )
                return;
            
            String mapName = targetName;
            ProjectSession session=ProjectSession.getInstance();
            String mapFieldName = Pecos.getColNameDT(mapName);   
            ensemble.dictionary().getEntryIndex(strings[8], strings[1]);
            int receiverIndex = ensemble.dictionary().getEntryIndex(strings[3], strings[2]);
            int minFrequencyIndex = ensemble.dictionary().getEntryIndex(strings[8], strings[6]);
            double traceGain = 0.01 * Tools_Widget.extractDouble( percentInput, 50, 10, 100);            
            // Receiver traces resolve their rows through the receiver row map and receiver table,
            // mirroring the shot path above.
            HashMap_Integer stackIDMap = session.receiverRowMap();
            Table_Abstract t = session.receiverTable();
            int mapValueFld = t.column_indexOfColumn(mapFieldName);  
            EnsembleTrace trace;
            int entry;
            double value;
            double freq;
            double v;
            
            
            for( int i=0; i<ensemble.traceCount(); i++ )
            {
                trace = ensemble.trace(i);                             
                entry = stackIDMap.get(trace.StackTraceID);                
                value = trace.header().getDouble(receiverIndex);                                  
                freq = trace.header().getDouble(minFrequencyIndex);
                
                // only traces whose value lies strictly within (-300, 300) are updated
                if(value>-300 && value<300)
                {
                	// Same formula as for shots, so the stored receiver value is also never below
                	// 0.
                	v =   Math.max(freq+traceGain*value, 0);	            
                
                	System.out.println(String.format(
                	    strings[4],
                	    trace.StackTraceID,
                	    	freq,
                	    	value,
                	    	v));
                
                	// Rows of receiver traces outside the window are not written.
                	t.putDouble(entry, mapValueFld, v);
                	eventLog().logValue(strings[8], mapFieldName, trace.StackTraceID, v);
                }
            }      
        }
        catch(Exception e)
        {  
            ExceptionMonitor.add(e);     
        }          
    }
}
