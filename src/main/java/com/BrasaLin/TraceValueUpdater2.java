package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueUpdater2 extends AbstractTraceTask implements Describable {
    
    @Override
    public String getTableName() {
        return lookupStrings[0];
    } //getPrimaryLabel
    
    @Override
    public String getColumnName() {
        return lookupStrings[1];
    } //getSecondaryLabel
    
    @Override
    public String getUnitName() {
        return lookupStrings[2];
    } //getTertiaryLabel
    
    @Override
    public boolean isEnabled() {
        return true;
    } //isSupported
    
    public TraceValueUpdater2() {
        super(4000);
    } //constructor
    
    //Copy the trace values to the shot table
    @Override
    public void recordShotValues() {
        boolean flag = RuntimeFlags.flag;
        try {
            if (ensemble.traceCount() < 1) {
                return;
            } //end if

            AppContext hub;
            TraceBuffers dataTables = (hub = AppContext.getInstance()).getTraceBuffers();
            if (!flag && dataTables == null)
                return;
            //Get the location of the table columns
            HashMap_Integers shotIndexMap = dataTables.shotIds;
            int headerPosition = ensemble.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[6]); //Position of the value in the trace headers
            HashMap_Integer StackTraceIndexMap = hub.shotIndexMap();
            Table_Abstract table = hub.shotTable();
            int tableColumn = table.column_indexOfColumn(lookupStrings[5]);

            //Transfer each value to the table.
            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace tempTrace = ensemble.trace(i);
                int row = StackTraceIndexMap.get(tempTrace.StackTraceID);

                double headerValue = tempTrace.header().getDouble(headerPosition);
                if (flag) {
                    return;
                }
                //just in case the trace values are bogus
                if (headerValue > -3e3 && headerValue < 3e3) {
                    table.putDouble(row, tableColumn, headerValue);
                    //Pass value to action manager
                    changeLog().logValue(lookupStrings[7], lookupStrings[5], tempTrace.StackTraceID, headerValue);
                } //end if
            } //next i
            dataTables.shotsUpdated();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    } //updateShotValues
    
    //Copy the trace values to the receiver table
    @Override
    public void recordReceiverValues() {
        boolean flag = RuntimeFlags.flag;
        try {
            if (ensemble.traceCount() < 1) {
                return;
            } //end if

            AppContext hub;
            TraceBuffers dataTables = (hub = AppContext.getInstance()).getTraceBuffers();
            if (!flag && dataTables == null)
                return;
            //Get the location of the table columns
            HashMap_Integers receiverIndexMap = dataTables.receiverIds;
            int headerPosition = ensemble.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[6]); //Position of the value in the trace headers
            HashMap_Integer StackTraceIndexMap = hub.receiverIndexMap();
            Table_Abstract table = hub.receiverTable();
            int tableColumn = table.column_indexOfColumn(lookupStrings[5]);

            //Transfer each value to the table.
            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace tempTrace = ensemble.trace(i);
                int row = StackTraceIndexMap.get(tempTrace.StackTraceID);

                double headerValue = tempTrace.header().getDouble(headerPosition);
                if (flag) {
                    return;
                }
                //make sure the trace values are not bogus
                if (headerValue > -3e3 && headerValue < 3e3) {
                    table.putDouble(row, tableColumn, headerValue);
                    //Pass value to action manager
                    changeLog().logValue(lookupStrings[3], lookupStrings[5], tempTrace.StackTraceID, headerValue);
                } //end if
            } //next i
            dataTables.receiversUpdated();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    } //updateReceiverValues
    private static final String[] lookupStrings;

    //Decode the lookup strings
    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        lookupStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            lookupStrings[n] = new String(chars).intern();
        }
    }
}
