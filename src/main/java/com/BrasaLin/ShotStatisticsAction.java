/*
 * Copies one header value from each trace of the current ensemble into the shot table or the
 * receiver table, and logs each value written. Both record methods follow the same path: resolve
 * the header entry index and the target column once, walk the traces, and write only values inside
 * an open range. They then tell the trace buffers that shots or receivers were updated. All table,
 * column and key names come from lookupStrings, which the static initializer fills when the class
 * loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Copies a header value of each trace to the shot and receiver tables.
 */
public class ShotStatisticsAction extends AbstractTraceTask implements Describable {

    //the following implement the 'Describable' methods
    @Override
    public String getTableName(){ return lookupStrings[5]; }
    @Override
    public String getUnitName(){ return lookupStrings[4]; }
    @Override
    public String getColumnName(){ return lookupStrings[6]; }
    @Override
    public boolean isEnabled(){ return true; }

    public ShotStatisticsAction() {
        super(4000);
    }

    @Override
    public void recordShotValues() {
        try {
            // An empty ensemble returns before the application context is touched, so no update
            // notification is sent.
            if (ensemble.traceCount() < 1) {
                return;
            }

            AppContext m = AppContext.getInstance();
            TraceBuffers processing = m.getTraceBuffers();
            // Without trace buffers there is nothing to notify, so the method stops before any
            // table is written.
            if(processing == null){ return; }

            HashMap_Integers headerMap = processing.shotIds;

            // The header entry index is resolved once and reused for every trace in the loop.
            int results = ensemble.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[3]);
            HashMap_Integer stackIndexMap = m.shotIndexMap();
            Table_Abstract shotTable = m.shotTable();

            int ppcNumber = shotTable.column_indexOfColumn(lookupStrings[2]);

            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace l = ensemble.trace(i);

                // The trace's StackTraceID selects the shot table row through the shot index map.
                int tableRowIndex = stackIndexMap.get(l.StackTraceID);
                double d = l.header().getDouble(results);

                // Only values strictly between -3000 and 3000 are stored; for example 2999.5 is
                // written and logged, while 3000.0 or -3500 leave both the row and the log
                // untouched.
                if (d > -3000.0 && d < 3000.0) {
                    shotTable.putDouble(tableRowIndex, ppcNumber, d);

                    //also record the value for this trace
                    changeLog().logValue(lookupStrings[1], lookupStrings[2], l.StackTraceID, d);

                }
            }

            // Runs once after the loop, even when no trace passed the range check.
            processing.shotsUpdated();
        } catch (Exception e) {
            // Errors are recorded, not rethrown, so a failure partway through leaves earlier rows
            // already written.
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Same steps as recordShotValues, but uses the receiver index map and receiver table, logs
     * under a different first key, and ends with receiversUpdated.
     */
    @Override
    public void recordReceiverValues() {
        try {
            if (ensemble.traceCount() < 1) {
                return;
            }

            AppContext m = AppContext.getInstance();
            TraceBuffers processing = m.getTraceBuffers();
            if(processing == null){ return; }

            HashMap_Integers headerMap = processing.receiverIds;
            int results = ensemble.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[3]);
            HashMap_Integer stackIndexMap = m.receiverIndexMap();
            Table_Abstract recTable = m.receiverTable();

            int ppcNumber = recTable.column_indexOfColumn(lookupStrings[2]);

            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace l = ensemble.trace(i);

                int tableRowIndex = stackIndexMap.get(l.StackTraceID);
                double d = l.header().getDouble(results);

                if (d > -3000.0 && d < 3000.0) {
                    recTable.putDouble(tableRowIndex, ppcNumber, d);

                    //also record the value for this trace
                    changeLog().logValue(lookupStrings[7], lookupStrings[2], l.StackTraceID, d);

                }
            }

            processing.receiversUpdated();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }
    private static final String[] lookupStrings;
    static  {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] strs = new String[8];
        for (int strsIndex = 0; strsIndex < strs.length; strsIndex++) {
            char[] decodedChars = encoded[ strsIndex].toCharArray();
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // positions 0 and 5 share the same key.
            for (int charIndex = 0; charIndex < decodedChars.length; charIndex++) {
                int key;
                switch(charIndex % 5){
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 16;
                    break;
                }
                decodedChars[ charIndex] = (char)(decodedChars[ charIndex] ^ key);
            }
            strs[ strsIndex] = new String(decodedChars).intern();
        }
        lookupStrings = strs;
    }
}
