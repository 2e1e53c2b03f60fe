/*
 * Copies one header value from each trace into a column of the shot table or the receiver table,
 * finding the row through a map from the trace's StackTraceID to a row index, and logs each write
 * to the edit log. Both update methods take the header entry, column name and log label from a
 * static string table that is filled once when the class loads. They return early when there are
 * no traces or no ray tracer, and they end by asking the ray tracer to refresh. Exceptions go to
 * ExceptionMonitor and are not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueWriter extends BufferedTask implements NamedItem {

    /**
     * Returns true unconditionally, and no state in this class changes that.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void updateShotTable() {
        try {
            // With no traces, nothing is written and refreshShots is not called.
            if(Config4.traceCount() < 1) {
                return;
            }

            AppContext ac = AppContext.getInstance();

            RayTracer ray = ac.getRayTracer();
            // Without a ray tracer the method exits before touching the shot table.
            if(ray == null)
                return;

            HashMap_Integers traceValues = ray.shotValues;
            // The header entry is looked up from string-table entries 0 and 2, and the target
            // column comes from entry 1.
            int bDst = Config4.dictionary().getEntryIndex(stringTable[0], stringTable[2]);
            HashMap_Integer hmInt = ac.getShotIndexMap();
            Table_Abstract shotTable = ac.shotTable();
            String colName= stringTable[1];
            int columnIndex = shotTable.column_indexOfColumn(colName);

            int traceNum;
            for (traceNum = 0; traceNum < Config4.traceCount(); traceNum++) {
                EnsembleTrace trace = Config4.trace(traceNum);

                // Traces with the same StackTraceID land on the same row, so the last of them in
                // trace order wins.
                int traceIndex = hmInt.get(trace.StackTraceID);

                double val = trace.header().getDouble(bDst);
                // only values strictly between -3000 and 3000 are stored
                if (val > -3000.0 && val < 3000.0) {
                    // A value of exactly 3000.0 fails the check and leaves the cell unchanged,
                    // while 2999.5 is written and logged.
                    shotTable.putDouble(traceIndex, columnIndex, val);

                    // Only stored values are logged, under entry 5 as the label; skipped values
                    // leave no record.
                    getEditLog().record(stringTable[5], colName, trace.StackTraceID, val);

                }

            }
            // The refresh runs once, after every trace is written, and is skipped if an exception
            // escapes earlier.
            ray.refreshShots();
        } catch (Exception e) {
            // Writes made before a failure stay in the table, but no refresh follows them.
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void updateReceiverTable() {
        try {
            if(Config4.traceCount() < 1) {
                return;
            }

            AppContext ac = AppContext.getInstance();

            RayTracer ray = ac.getRayTracer();
            if(ray == null)
                return;

            HashMap_Integers traceValues = ray.receiverValues;
            int bDst = Config4.dictionary().getEntryIndex(stringTable[0], stringTable[2]);
            HashMap_Integer hmInt = ac.getReceiverIndexMap();
            Table_Abstract receiverTable = ac.receiverTable();
            String colName= stringTable[1];
            int columnIndex = receiverTable.column_indexOfColumn(colName);

            int traceNum;
            for (traceNum = 0; traceNum < Config4.traceCount(); traceNum++) {
                EnsembleTrace trace = Config4.trace(traceNum);

                int traceIndex = hmInt.get(trace.StackTraceID);

                double val = trace.header().getDouble(bDst);
                // only values strictly between -3000 and 3000 are stored
                if (val > -3000.0 && val < 3000.0) {
                    receiverTable.putDouble(traceIndex, columnIndex, val);

                    getEditLog().record(stringTable[3], colName, trace.StackTraceID, val);

                }

            }
            ray.refreshReceivers();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Entries 0 to 2 select the header entry and column, entries 3 and 5 label log records, and
     * entries 4, 6 and 7 are returned by the name getters.
     */
    private static final String[] stringTable;

    // decodes the string table with a repeating five-value XOR key
    static {
        String[] encoded = new String[8];
        encoded[0] = "";
        encoded[1] = "";
        encoded[2] = "";
        encoded[3] = "";
        encoded[4] = "";
        encoded[5] = "";
        encoded[6] = "";
        encoded[7] = "";
        String[] decoded = new String[8];

        // Starting at -1 sends the first pass to the default case, which fills decoded[0]. Each
        // case then fills one slot and loads the next encoded string, so decoded[i] always comes
        // from encoded[i].
        int counter = -1;
        String current;
        for (String source = encoded[0]; ; source = current) {
            char[] chars = source.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int xor = 0;
                // The key repeats every five characters; for example, character 7 takes case 2.
                switch (j % 5) {
                    case 0:
                        xor = 1;
                        break;
                    case 1:
                        xor = 35;
                        break;
                    case 2:
                        xor = 10;
                        break;
                    case 3:
                        xor = 31;
                        break;
                    default:
                        xor = 47;
                        break;
                }

                chars[j] = (char) (chars[j] ^ xor);
            }

            // intern returns the pooled instance, so equal decoded strings share one object.
            current = new String(chars).intern();
            switch (counter) {
                case 0:
                    decoded[1] = current;
                    counter = 1;
                    current = encoded[2];
                    continue;
                case 1:
                    decoded[2] = current;
                    counter = 2;
                    current = encoded[3];
                    continue;
                case 2:
                    decoded[3] = current;
                    counter = 3;
                    current = encoded[4];
                    continue;
                case 3:
                    decoded[4] = current;
                    counter = 4;
                    current = encoded[5];
                    continue;
                case 4:
                    decoded[5] = current;
                    counter = 5;
                    current = encoded[6];
                    continue;
                case 5:
                    decoded[6] = current;
                    counter = 6;
                    current = encoded[7];
                    continue;
                case 6:
                    decoded[7] = current;
                    // This break leaves the switch, and the break after the switch then ends the
                    // otherwise endless loop.
                    break;
                default:
                    decoded[0] = current;
                    counter = 0;
                    current = encoded[1];
                    continue;
            }
            break;
        }
        stringTable = decoded;
    }

    /**
     * Like the two getters below, it returns a string-table entry that cannot change after class
     * initialization.
     */
    @Override
    public String getColumnName() {
        return stringTable[6];
    }

    @Override
    public String getDescriptorName() {
        return stringTable[7];
    }

    @Override
    public String getSourceName() {
        return stringTable[4];
    }

    public TraceValueWriter() {
        super(4000);
    }
}
