/*
 * Recomputes a per-shot or per-receiver value for each trace of the current ensemble and stores it
 * in the matching row of the application's shot or receiver table, logging every change. Both
 * record methods look up header entry indices in the ensemble dictionary and turn the factor
 * widget's value into a fraction p. For each trace they find the table row through an index map
 * keyed by StackTraceID and write max(second header value + p * first header value, 0). A trace is
 * left unchanged unless its first header value is strictly between -300 and 300. Labels, table
 * names and header keys come from the static string table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class ShotTimeAdjuster extends AbstractTraceTask implements Describable{
	
	public ShotTimeAdjuster(){
		super(1000);
	}
	
	@Override
	public String getColumnName(){
		return strings[7];
	}

	@Override
	public boolean isEnabled(){
		return true;
	}

	@Override
	public String getUnitName(){
		return strings[1];
	}
	
	@Override
	public String getTableName(){
		return strings[0];
	}
	
	@Override
	public void recordShotValues(){
		// ExceptionMonitor.a is read only once here, so a change during the loop is not seen; if
		// it is non-zero at the start, the loop returns at the first trace before writing
		// anything.
		int halt=ExceptionMonitor.a;

		try{
			// An empty ensemble returns before any table, map or widget is touched.
			if(ensemble.traceCount() < 1)return;
			
			final AppContext appContext=AppContext.getInstance();
			
			final String dtColumn=Pecos.getColNameDT(dtKey);
			
			//lookup result is not used
			ensemble.dictionary().getEntryIndex(strings[2],strings[6]);
			int st=ensemble.dictionary().getEntryIndex(strings[5],strings[4]);
			int dts=ensemble.dictionary().getEntryIndex(strings[2],strings[3]);
			
			HashMap_Integer mb=appContext.shotIndexMap();
			Table_Abstract sourceTable=appContext.shotTable();
			
			// The widget value (read with 50.0, 10.0 and 100.0 passed) is scaled by 0.01, so a
			// reading of 50 gives p = 0.5.
			double p=0.01*Tools_Widget.extractDouble(factorWidget,50.0,10.0,100.0);
			
			EnsembleTrace trace;
			
			int shotRow1;
			final int ct=sourceTable.column_indexOfColumn(dtColumn);  //target table column
			
			double stv;
			double dtsv;
			double corrected;
			
			for(int r=0;r<ensemble.traceCount();r++){
				trace=ensemble.trace(r);
				// Row of this trace's shot in the shot table, found by its StackTraceID.
				shotRow1=mb.get(trace.StackTraceID);
				
				stv=trace.header().getDouble(st);
				
				dtsv=trace.header().getDouble(dts);

				if(halt!=0)return;

				// The bounds are exclusive, so stv of exactly 300 or -300 skips the trace. With p
				// = 0.5: dtsv 3 and stv 20 give 3 + 10 = 13, while dtsv 10 and stv -40 give -10,
				// which is clamped to 0.
				if(stv>-300.0&&stv<300.0){
					corrected=Math.max(dtsv+p*stv,0.0);
					
					sourceTable.putDouble(shotRow1,ct,corrected);
					
					changeLog().logValue(strings[2],dtColumn,trace.StackTraceID,corrected);
				}
			}
			
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void recordReceiverValues(){
		// Follows the same halt, empty-ensemble, factor and range rules as recordShotValues, but
		// uses the receiver index map, the receiver table and the receiver header keys.
		int halt=ExceptionMonitor.a;
		
		try{
			if(ensemble.traceCount()<1)return;
			
			final AppContext appContext=AppContext.getInstance();
			
			final String dtColumn=Pecos.getColNameDT(dtKey);
			
			EnsembleTrace trace;
			
			//lookup result is not used
			ensemble.dictionary().getEntryIndex(strings[8],strings[6]);
			int rt=ensemble.dictionary().getEntryIndex(strings[5],strings[4]);
			int dtr=ensemble.dictionary().getEntryIndex(strings[8],strings[3]);
			
			double p=0.01*Tools_Widget.extractDouble(factorWidget,50.0,10.0,100.0);
			
			final String recvTable=strings[8];
			
			HashMap_Integer mb=appContext.receiverIndexMap();
			Table_Abstract sourceTable=appContext.receiverTable();
			
			int recvRow1;
			final int ct=sourceTable.column_indexOfColumn(dtColumn);
			
			double rtv;
			double dtrv;
			double corrected;
			
			for(int r=0;r<ensemble.traceCount();r++){
				trace=ensemble.trace(r);
				recvRow1=mb.get(trace.StackTraceID);
				
				rtv=trace.header().getDouble(rt);
				
				dtrv=trace.header().getDouble(dtr);

				if(halt!=0)return;
				
				if(rtv>-300.0&&rtv<300.0){
					corrected=Math.max(dtrv+p*rtv,0.0);
					
					sourceTable.putDouble(recvRow1,ct,corrected);
					
					changeLog().logValue(recvTable,dtColumn,trace.StackTraceID,corrected);
				}
			}
			
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Built once at class load; each index is a fixed position that the getters and dictionary
	 * lookups depend on.
	 */
	private static final String[] strings;
	
	static{
		String[] encoded={"","","","","","","","",""};
		String[] x=new String[encoded.length];
		for(int n=0;n<encoded.length;n++){
			x[n]=decode(encoded[n]);
		}
		strings=x;
	}
	
	//reverses the XOR masking of the string table
	private static String decode(String s){
		char[] chars=s.toCharArray();
		for(int n=0;n<chars.length;n++){
			int key;
			switch(n%5){
				case 0: key=120; break;
				case 1: key=24; break;
				case 2: key=62; break;
				case 3: key=72; break;
				default: key=102; break;
			}
			chars[n]=(char)(chars[n]^key);
		}
		return new String(chars).intern();
	}
}
