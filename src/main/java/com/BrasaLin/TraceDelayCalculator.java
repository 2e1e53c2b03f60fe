/*
 * Turns trace header values into per-shot or per-receiver delays and writes them into the shared
 * shot or receiver table. Each trace's raw value is scaled by a percentage from percentField and
 * added to its inertial value, and the result is clamped at zero. The result goes into the column
 * named after limit, and cellListener is notified of each changed cell. The two update methods
 * follow the same steps and differ only in the index map, the table and the dictionary and
 * notification key they use.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceDelayCalculator extends DebugFlags2 implements NamedItem {

    public TraceDelayCalculator() {
        super(1000);
    }

    /**
     * The description, unit and title come from entries 7, 9 and 0 of the static string table.
     */
    @Override
    public String getDescription() {
        return strings[7];
    }

    @Override
    public String getUnit() {
        return strings[9];
    }

    @Override
    public String getTitle() {
        return strings[0];
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void updateShotTraces() {
        //  from traces to shots
        try {
            // An empty ensemble causes no lookups and no table writes.
            if (ensemble.traceCount() < 1) return;
            AppContext pc = AppContext.getInstance();
            // The column name depends only on limit, so both methods write to a column of the same
            // name in their own table.
            String DelayName = Pecos.getColNameDT(limit);
            ensemble.dictionary().getEntryIndex(strings[6], strings[3]);
            // The raw value is looked up under strings[5] in both methods, while the inertial
            // value uses the shot key strings[6] here and the receiver key strings[8] in the
            // receiver method.
            int tf_raw = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);
            int tf_inertial = ensemble.dictionary().getEntryIndex(strings[6], strings[2]);
            //  get index (row) into
            //  the shot table:
            HashMap_Integer hash = pc.shotIndexMap();
            Table_Abstract table = pc.shotTable();
            double amx = Tools_Widget.extractDouble(percentField, 50.0, 10.0, 100.0);
            // The percentage becomes a fraction, so 50 becomes 0.5.
            amx *= 0.01;
            int column_index = table.column_indexOfColumn(DelayName);
            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace trace = ensemble.trace(i);
                // The row is found by the trace's StackTraceID in the shot index map, so the same
                // shot in several traces writes the same row, and the last trace wins.
                int row = hash.get(trace.StackTraceID);
                double v_raw = trace.header().getDouble(tf_raw);
                double v_inertial = trace.header().getDouble(tf_inertial);
                // The bounds are exclusive: a raw value of exactly 300 or -300 is skipped, with no
                // write and no notification.
                if (v_raw > -300.0 && v_raw < 300.0) {
                    // For example, with amx 0.5, raw 20 and inertial 10, the delay is 20. With raw
                    // -40 it would be -10, which the next line clamps to 0.
                    double v = amx * v_raw + v_inertial;
                    v = Math.max(v, 0.0);
                    //  set the delay in the shot table
                    System.out.println(String.format(strings[1], trace.StackTraceID, v_inertial, v_raw, v));
                    // The table is written before the listener is told, so a listener that reads
                    // the cell sees the new value.
                    table.putDouble(row, column_index, v);
                    cellListener().cellChanged(strings[6], DelayName, trace.StackTraceID, v);
                }
            }
        } catch (Exception e) {
            // A failure stops the loop, but rows written before it keep their new values.
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void updateReceiverTraces() {
        //  from traces to receivers
        try {
            // Mirrors updateShotTraces, but uses the receiver map and table and the receiver key
            // strings[8].
            if (ensemble.traceCount() < 1) return;
            AppContext pc = AppContext.getInstance();
            String DelayName = Pecos.getColNameDT(limit);
            ensemble.dictionary().getEntryIndex(strings[8], strings[3]);
            int tf_raw = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);
            int tf_inertial = ensemble.dictionary().getEntryIndex(strings[8], strings[2]);
            // Reading the percentage before the tables here rather than after gives the same
            // result, since neither step depends on the other.
            double amx = Tools_Widget.extractDouble(percentField, 50.0, 10.0, 100.0);
            amx *= 0.01;
            //  get index (row) into
            //  the receiver table:
            HashMap_Integer hash = pc.receiverIndexMap();
            Table_Abstract table = pc.receiverTable();
            int column_index = table.column_indexOfColumn(DelayName);
            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace trace = ensemble.trace(i);
                // When one receiver appears in several traces, each trace overwrites the same row
                // in turn.
                int row = hash.get(trace.StackTraceID);
                double v_raw = trace.header().getDouble(tf_raw);
                double v_inertial = trace.header().getDouble(tf_inertial);
                if (v_raw > -300.0 && v_raw < 300.0) {
                    double v = amx * v_raw + v_inertial;
                    v = Math.max(v, 0.0);
                    //  set the delay in the receiver table
                    System.out.println(String.format(strings[1], trace.StackTraceID, v_inertial, v_raw, v));
                    table.putDouble(row, column_index, v);
                    // The notification carries the receiver key, so listeners can tell these
                    // changes from shot changes.
                    cellListener().cellChanged(strings[8], DelayName, trace.StackTraceID, v);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Filled once when the class loads, in order: the default branch fills table[0], cases 0 to 8
     * fill table[1] to table[9], and case 8 ends the loop. Each character is combined with one of
     * five key values chosen by its position mod 5.
     */
    private static final String[] strings;
    static {
        // decode the XOR-masked string constants
        final String[] table = new String[10];
        int string_index = -1;
        int char_value;
        int t_index = 0;
        String s = "";
        char[] x;
        int len;
        decode:
        for (;;) {
            x = s.toCharArray();
            len = x.length;
            for (int i = 0; i < len; i++) {
                char_value = (int) x[i] ;
                switch (i % 5) {
                    case 0: char_value ^= 67; break;
                    case 1: char_value ^= 11; break;
                    case 2: char_value ^= 41; break;
                    case 3: char_value ^= 88; break;
                    default: char_value ^= 20; break;
                }
                x[i] = (char) char_value;
            }
            switch (string_index) {
                case 0:
                    table[t_index] = new String(x).intern();
                    string_index = 1;
                    s = "";
                    t_index = 2;
                    break;
                case 1:
                    table[t_index] = new String(x).intern();
                    string_index = 2;
                    s = "";
                    t_index = 3;
                    break;
                case 2:
                    table[t_index] = new String(x).intern();
                    string_index = 3;
                    s = "";
                    t_index = 4;
                    break;
                case 3:
                    table[t_index] = new String(x).intern();
                    string_index = 4;
                    s = "";
                    t_index = 5;
                    break;
                case 4:
                    table[t_index] = new String(x).intern();
                    string_index = 5;
                    s = "";
                    t_index = 6;
                    break;
                case 5:
                    table[t_index] = new String(x).intern();
                    string_index = 6;
                    s = "";
                    t_index = 7;
                    break;
                case 6:
                    table[t_index] = new String(x).intern();
                    string_index = 7;
                    s = "";
                    t_index = 8;
                    break;
                case 7:
                    table[t_index] = new String(x).intern();
                    string_index = 8;
                    s = "";
                    t_index = 9;
                    break;
                case 8:
                    table[t_index] = new String(x).intern();
                    break decode;
                default:
                    table[t_index] = new String(x).intern();
                    string_index = 0;
                    s = "";
                    t_index = 1;
                    break;
            }
        }
        strings = table;
    }

}
