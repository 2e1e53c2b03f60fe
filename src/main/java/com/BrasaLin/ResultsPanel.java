/*
 * Copies one header value from every trace in the ensemble into a column of either the shot table
 * or the receiver table held by AppContext, logging each write to the change log. Both record
 * methods share the header entry and target column. They differ only in table, row map, log label
 * and the TraceBuffers notice sent at the end. Names for the header entry, table, column, unit and
 * log come from lookupStrings, built once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ResultsPanel extends AbstractTraceTask implements Describable {

    @Override
    public String getTableName() {
        return lookupStrings[1];
    }

    @Override
    public String getColumnName() {
        return lookupStrings[0];
    }

    @Override
    public String getUnitName() {
        return lookupStrings[7];
    }

    @Override
    public boolean isEnabled() {
        return true;
    }


    public ResultsPanel() {
        super(4000);
    }

    @Override public void recordShotValues() {
        int flag = BuildFlags.flag;
        try {
            // An empty ensemble returns at once, so shotsUpdated is not called.
            if (ensemble.traceCount() < 1) return;
            AppContext instance = AppContext.getInstance();
            TraceBuffers sampleField = instance.getTraceBuffers();
            // With BuildFlags.flag at 0, a missing TraceBuffers ends the call before any table is
            // touched.
            if (flag == 0 && sampleField == null) return;

            HashMap_Integers dictionary = sampleField.shotIds;
            int columnIndex_1 = ensemble.dictionary().getEntryIndex(lookupStrings[2], lookupStrings[4]);
            HashMap_Integer rows = instance.shotIndexMap();
            Table_Abstract table = instance.shotTable();
            int columnIndex_2 = table.column_indexOfColumn(lookupStrings[3]);
            int counter = 0;

            while (counter < ensemble.traceCount()) {
                EnsembleTrace obj = ensemble.trace(counter);
                // StackTraceID picks the shot table row through the AppContext index map.
                int position = rows.get(obj.StackTraceID);
                double value = obj.header().getDouble(columnIndex_1);
                if (flag != 0) return;
                // Bounds are exclusive: 2999.5 is written, while 3000 or -3000 leaves the cell as
                // it was and logs nothing.
                if (value > 0.0 - 3.0e3 && value < 3.0e3) {
                    table.putDouble(position, columnIndex_2, value);
                    changeLog().logValue(lookupStrings[5], lookupStrings[3], obj.StackTraceID, value);
                }
                counter = counter + 1;
            }

            // Sent only after the whole loop; an exception mid-loop skips it, though rows already
            // written keep their new values.
            sampleField.shotsUpdated();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Same steps as recordShotValues, but on the receiver table and row map, with lookupStrings[6]
     * as the log label and receiversUpdated as the final notice.
     */
    @Override public void recordReceiverValues() {
        int flag = BuildFlags.flag;
        try {
            if (ensemble.traceCount() < 1) return;
            AppContext instance = AppContext.getInstance();
            TraceBuffers sampleField = instance.getTraceBuffers();
            if (flag == 0 && sampleField == null) return;

            HashMap_Integers dictionary = sampleField.receiverIds;
            int columnIndex_1 = ensemble.dictionary().getEntryIndex(lookupStrings[2], lookupStrings[4]);
            HashMap_Integer rows = instance.receiverIndexMap();
            Table_Abstract table = instance.receiverTable();
            int columnIndex_2 = table.column_indexOfColumn(lookupStrings[3]);
            int counter = 0;

            while (counter < ensemble.traceCount()) {
                EnsembleTrace obj = ensemble.trace(counter);
                int position = rows.get(obj.StackTraceID);
                double value = obj.header().getDouble(columnIndex_1);
                if (flag != 0) return;
                if (value > 0.0 - 3.0e3 && value < 3.0e3) {
                    table.putDouble(position, columnIndex_2, value);
                    changeLog().logValue(lookupStrings[6], lookupStrings[3], obj.StackTraceID, value);
                }
                counter = counter + 1;
            }

            sampleField.receiversUpdated();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Filled only by the static initializer below; index 0 holds the column name, 1 the table name
     * and 7 the unit name.
     */
    private static final String[] lookupStrings;

    // Decodes the XOR-masked lookup strings, one entry per pass, in order 0..7.
    static {
        String[] strings = new String[8];
        String encoded = "";
        // Starting at -1 sends the first pass to the default branch. Every case but 6 then
        // continues the loop; case 6 publishes the array, and the final break leaves the loop.
        int step = -1;
        for (;;) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0, length = chars.length; pos < length; pos++) chars[pos] = (char) (chars[pos] ^ (
                pos % 5 == 0 ? '\016' : pos % 5 == 1 ? '\025' : pos % 5 == 2 ? 'V' : pos % 5 == 3 ? '^' : '('));
            String decoded = new String(chars).intern();
            switch (current) {
                case 0: strings[1] = decoded; encoded = ""; step = 1; continue;
                case 1: strings[2] = decoded; encoded = ""; step = 2; continue;
                case 2: strings[3] = decoded; encoded = ""; step = 3; continue;
                case 3: strings[4] = decoded; encoded = ""; step = 4; continue;
                case 4: strings[5] = decoded; encoded = ""; step = 5; continue;
                case 5: strings[6] = decoded; encoded = ""; step = 6; continue;
                case 6: strings[7] = decoded; lookupStrings = strings; break;
                default: strings[0] = decoded; encoded = ""; step = 0; continue;
            }
            break;
        }
    }


}
