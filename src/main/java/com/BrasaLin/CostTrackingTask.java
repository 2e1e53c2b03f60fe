/*
 * Computes a cost for each shot or receiver trace and writes it into a column of the session's
 * shot or receiver table, logging each value written. The constructor makes sure the target column
 * exists. Each update method repeats that step, looks up two header fields in the ensemble
 * dictionary and finds each trace's table row by its StackTraceID. It then stores the header cost
 * plus a scaled padding term.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class CostTrackingTask extends BaseTask implements CostTask {

/**
 * Each entry is built by XORing a source string's characters with a key chosen by position modulo
 * 5, then interned. The entries supply the column, header-field and label names used below.
 */
private static final String[] strings;
static {
	String[] decoded = new String[8];
	String str = "";
	for(int i1=0; i1<decoded.length; i1++) {
		char[] c_arr = str.toCharArray();
		for(int j=0; j<c_arr.length; j++) {
			int key;
			switch(j%5) {
				case 0: key=103; break;
				case 1: key=126; break;
				case 2: key=53; break;
				case 3: key=7; break;
				default: key=65; break;
			}
			c_arr[j] = (char)(c_arr[j]^key);
		}
		decoded[i1] = new String(c_arr).intern();
	}
	strings = decoded;
}
	
@Override
public String getUnitName(){ return strings[6];}
@Override
public String getDescription(){ return strings[5];}
@Override
public String getShortName(){ return strings[7];}
@Override
public boolean isEnabled(){ return true;}

public CostTrackingTask() {
	super(3000);
	try{
		ProjectSession session = ProjectSession.getInstance();
		session.defineColumn(strings[3],0.0);
		session.initializeColumn(strings[3],0.0);
	}catch(Exception e){ExceptionMonitor.add(e);}
}
@Override
public void updateShotTrace(){
	try{
	// With no traces there is nothing to write, so the column is left untouched.
	if(ensemble.traceCount()<1) return;
	ProjectSession session = ProjectSession.getInstance();
	session.defineColumn(strings[3],0.0);
	session.initializeColumn(strings[3],0.0);
	int RecordLength = ensemble.dictionary().getEntryIndex(strings[1],strings[2]);
	int Shotcost = ensemble.dictionary().getEntryIndex(strings[4],strings[3]);
	
	HashMap_Integer shotMap = session.shotRowMap();
	Table_Abstract table = session.shotTable();
	int RecordCost_i = table.column_indexOfColumn(strings[3]);
	// The percent entry is scaled by 0.01, so an entry of 50 weights the padding by 0.5.
	double PadDist = 0.01*Tools_Widget.extractDouble(percentInput,50.0,5.0,100.0);
	
	for(int i=0;i<ensemble.traceCount();i++)
	{
		EnsembleTrace trace = ensemble.trace(i);
		int row = shotMap.get(trace.StackTraceID);
		double padding_cost=trace.header().getDouble(RecordLength);
		double shotcost = trace.header().getDouble(Shotcost);
		
		// traces whose value lies outside (-3000, 3000) are left unchanged
		if(padding_cost> -3000.0 && padding_cost<3000.0){
			// Example: a header cost of 120 and a padding value of 40 at weight 0.5 give 120 + 40
			// * 0.5 = 140.
			double costtime = shotcost + padding_cost*PadDist;
			table.putDouble(row,RecordCost_i,costtime);
			eventLog().logValue(strings[4],strings[3],trace.StackTraceID,costtime);
		}
	}
	
	}catch(Exception exception){ ExceptionMonitor.add(exception);}
}
@Override
public void updateReceiverTrace(){
	try{
	if(ensemble.traceCount()<1) return;
	ProjectSession session = ProjectSession.getInstance();
	session.defineColumn(strings[3],0.0);
	session.initializeColumn(strings[3],0.0);
	int RecordLength = ensemble.dictionary().getEntryIndex(strings[1],strings[2]);
	// Same computation as updateShotTrace, but the cost header is looked up under a different
	// group and results go to the receiver map and table.
	int Shotcost = ensemble.dictionary().getEntryIndex(strings[0],strings[3]);
	HashMap_Integer receiverMap = session.receiverRowMap();
	Table_Abstract table = session.receiverTable();
	
	int RecordCost_i = table.column_indexOfColumn(strings[3]);
	double PadDist = 0.01*Tools_Widget.extractDouble(percentInput,50.0,5.0,100.0);
	
	for(int i=0;i<ensemble.traceCount();i++)
	{
		EnsembleTrace trace = ensemble.trace(i);
		int row = receiverMap.get(trace.StackTraceID);
		double padding_cost= trace.header().getDouble(RecordLength);
		double shotcost = trace.header().getDouble(Shotcost); 
		
		// traces whose value lies outside (-3000, 3000) are left unchanged
		if(padding_cost> -3000.0 && padding_cost<3000.0){
			double costtime = shotcost + padding_cost*PadDist;
			table.putDouble(row,RecordCost_i,costtime);
			eventLog().logValue(strings[0],strings[3],trace.StackTraceID,costtime);
		}
	}
	}catch(Exception exception){ ExceptionMonitor.add(exception);}
}
}
