/*
 * A trace task that corrects a timestamp column in the shot or receiver table from trace header
 * values. For each trace it reads a range value and a base value. When the range lies strictly
 * between -300 and 300, it stores base plus factor times range, floored at zero. It writes the
 * result to the table row found by the trace's StackTraceID and records it in the change log.
 * recordShotValues and recordReceiverValues follow the same steps and differ only in the index
 * map, table and dictionary group key they use.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceAmplitudeCorrector
	extends AbstractTraceTask implements Describable
{
    
	@Override
	public String getTableName() {
		return strings[8];
	}
	
	@Override
	public String getColumnName() {
		return strings[0];
	}
	
	@Override
	public String getUnitName() {
		return strings[9];
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}

	public TraceAmplitudeCorrector() {
		super(1000);
	}

	@Override
	public void recordShotValues() {
		try {
			// An empty ensemble returns before any AppContext or dictionary lookup.
			if(ensemble.traceCount() < 1) return;
			AppContext ctx = AppContext.getInstance();
			// The same column name is used both to find the table column and to key the change-log
			// entry.
			final String TIMESTAMP_KEY = Pecos.getColNameDT(dtKey);
			ensemble.dictionary().getEntryIndex(strings[2], strings[3]);
			int rangeValueIndex = ensemble.dictionary().getEntryIndex(strings[4], strings[6]);
			int baseValueIndex = ensemble.dictionary().getEntryIndex(strings[2], strings[5]);
			HashMap_Integer shotIndices = ctx.shotIndexMap();
			Table_Abstract shotTable = ctx.shotTable();
			// The widget value is read as a percentage, so 50 becomes a factor of 0.5.
			double scaleFactor = .01*Tools_Widget.extractDouble(factorWidget, 50.0, 10.0, 100.0);
			EnsembleTrace trace;
			double rangeValue, baseValue, lowerLimit = -300;
			double correctedValue, upperLimit = 300.0;
			int tableIndex, timeIndex = shotTable.column_indexOfColumn(TIMESTAMP_KEY);
			for(int i = 0; i < ensemble.traceCount(); i++) {
				trace = ensemble.trace(i);
				// The trace's StackTraceID selects the table row to update.
				tableIndex = shotIndices.get(trace.StackTraceID);
				rangeValue = trace.header().getDouble(rangeValueIndex);
				baseValue = trace.header().getDouble(baseValueIndex);
				// Both bounds are exclusive: a range of exactly 300 or -300 leaves the row
				// unchanged.
				if(rangeValue > lowerLimit && rangeValue < upperLimit){
					correctedValue  = baseValue + scaleFactor*rangeValue;
					// Example with factor 0.5: base 10 and range -40 gives 10 - 20 = -10, which is
					// clamped to 0. Base 10 and range 20 gives 20.
					correctedValue = Math.max(correctedValue, 0.0);
					System.out.println(String.format(strings[1], trace.StackTraceID,
							baseValue, rangeValue, correctedValue));
					shotTable.putDouble(tableIndex, timeIndex, correctedValue);
					changeLog().logValue(strings[2], TIMESTAMP_KEY, trace.StackTraceID, correctedValue);
				}
			}
		} catch(Exception e) {ExceptionMonitor.add(e);} 
	}
	
	@Override
	public void recordReceiverValues() {
		try {
			// Same steps as recordShotValues, but with the receiver index map, receiver table and
			// receiver group key.
			if(ensemble.traceCount() < 1) return;
			AppContext ctx = AppContext.getInstance();
			final String TIMESTAMP_KEY = Pecos.getColNameDT(dtKey);
			ensemble.dictionary().getEntryIndex(strings[7], strings[3]);
			int rangeValueIndex = ensemble.dictionary().getEntryIndex(strings[4], strings[6]);
			int baseValueIndex = ensemble.dictionary().getEntryIndex(strings[7], strings[5]);
			double scaleFactor = .01*Tools_Widget.extractDouble(factorWidget, 50.0, 10.0, 100.0);
			HashMap_Integer shotIndices = ctx.receiverIndexMap();
			Table_Abstract shotTable = ctx.receiverTable();
			EnsembleTrace trace;
			double rangeValue, baseValue, lowerLimit = -300, upperLimit = 300.0;
			double correctedValue;
			int tableIndex, timeIndex = shotTable.column_indexOfColumn(TIMESTAMP_KEY);
			for(int i = 0; i < ensemble.traceCount(); i++) {
				trace = ensemble.trace(i);
				tableIndex = shotIndices.get(trace.StackTraceID);
				rangeValue = trace.header().getDouble(rangeValueIndex);
				baseValue = trace.header().getDouble(baseValueIndex);
				// The range check and correction formula match the shot path, so a change to one
				// should be made in both.
				if(rangeValue > lowerLimit && rangeValue < upperLimit){
					correctedValue  = baseValue + scaleFactor*rangeValue;
					correctedValue = Math.max(correctedValue, 0.0);
					System.out.println(String.format(strings[1], trace.StackTraceID,
							baseValue, rangeValue, correctedValue));
					shotTable.putDouble(tableIndex, timeIndex, correctedValue);
					changeLog().logValue(strings[7], TIMESTAMP_KEY, trace.StackTraceID, correctedValue);
				}
			}
		} catch(Exception e) {ExceptionMonitor.add(e);}
	}

    /**
     * The static initializer fills this table once, at class load, with the names, format and
     * dictionary keys used above.
     */
    static private final String[] strings;
    static {String[] s = {"", "", "", "", "", "", "", "", "", ""}; char[] b = null;
         for(int g = 0; g < s.length; g++) { b = s[g].toCharArray();
            for(int h = 0; b.length>h; h++) { b[h] ^= (char)(h % 5 == 1 ? 6
               : h % 5 == 0 ? 121 : h % 5 == 2 ? 38 : h % 5 == 3 ? 7 : 81); }
            s[g] = new String(b).intern(); b = null; }
         strings = s; s = null; }
}
