/*
 * Shifts a per-trace value in the shot or receiver table by a chosen percentage of another header
 * value. The constructor and each update make sure both tables have the keys[1] column, defaulting
 * to 0.0. An update walks every trace of the ensemble and maps its StackTraceID to a table row. It
 * computes the current value plus the percentage times the source value, then writes the result to
 * the table and to columnStore. The receiver and shot updates differ only in the dictionary group,
 * the index map and the table; label, hint and tooltip are fixed slots of keys.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class AdjustableSeries extends BaseTask implements Labeled {
    /**
     * Eight strings filled once by the static block at class load; the code uses slots 0, 2 and 5
     * as dictionary groups, 1 and 3 as entry names (1 is also the table column), and 4, 6 and 7 as
     * UI texts.
     */
    private static final String[] keys;

    @Override
    public String getLabel() {
        return keys[4];
    }

    @Override
    public String getHint() {
        return keys[6];
    }

    @Override
    public String getTooltip() {
        return keys[7];
    }

    @Override
    public boolean isActive() {
        return true;
    }

    public AdjustableSeries() {
        super(3000);

        // Failures while adding the columns are recorded with ExceptionMonitor instead of being
        // thrown, so construction completes either way.
        try {
            AppContext context = AppContext.getInstance();
            context.ensureShotColumn(keys[1], 0.0);
            context.ensureReceiverColumn(keys[1], 0.0);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void updateReceiverTrace() {
        // ExceptionMonitor.a is read once; when it is nonzero, the loop below leaves at the first
        // trace before anything is written.
        boolean flag = (ExceptionMonitor.a != 0);

        label252: {
            try {
                // An empty ensemble returns at once, without touching the tables or reading
                // percentInput.
                if (ensemble.traceCount() < 1) {
                    break label252;
                }

                AppContext context = AppContext.getInstance();
                // The columns are ensured again here so that the column_indexOfColumn lookup below
                // has a keys[1] column to find.
                context.ensureShotColumn(keys[1], 0.0);
                context.ensureReceiverColumn(keys[1], 0.0);
                // srcIdx locates the value that drives the shift, and dstIdx locates the trace's
                // current keys[1] value in the keys[5] group; both are header indexes read with
                // getDouble.
                int srcIdx = ensemble.dictionary().getEntryIndex(keys[2], keys[3]);
                int dstIdx = ensemble.dictionary().getEntryIndex(keys[5], keys[1]);
                // filter maps a trace's StackTraceID to its row in the receiver table, which is
                // the row written below.
                HashMap_Integer filter = context.receiverIndexMap();
                Table_Abstract dataTable = context.receiverTable();
                int colIdx = dataTable.column_indexOfColumn(keys[1]);
                // The percentage comes from percentInput through Tools_Widget.extractDouble with
                // 50.0, 5.0 and 100.0, then is scaled by 0.01, so an entry of 50 gives 0.5.
                double pct = 0.01 * Tools_Widget.extractDouble(percentInput, 50.0, 5.0, 100.0);
                int i = 0;

                do {
                    // The loop ends here once every trace has been visited; i only advances in the
                    // branch below.
                    if (i >= ensemble.traceCount()) {
                        break;
                    }

                    EnsembleTrace elem = ensemble.trace(i);
                    int origIdx = filter.get(elem.StackTraceID);
                    double value = elem.header().getDouble(srcIdx);
                    double initial = elem.header().getDouble(dstIdx);
                    if (flag) {
                        break;
                    }

                    if (!flag) {
                        // only values inside the open range (-3000, 3000) are applied
                        if (value > -3000.0 && value < 3000.0) {
                            // Example: with pct 0.5, a source value of 200 and a current value of
                            // 10, the new value is 10 + 0.5 * 200 = 110; a source of exactly 3000
                            // or -3000 leaves the row unchanged.
                            double result = initial + pct * value;
                            dataTable.setValue(origIdx, colIdx, result);
                            // The same result is also stored in columnStore under the keys[5]
                            // group, keyed by StackTraceID, so the table and columnStore hold the
                            // same value for this trace.
                            columnStore().put(keys[5], keys[1], elem.StackTraceID, result);
                        }

                        i++;
                    }
                } while (!flag);
            } catch (Exception ex) {
                // Any exception ends the pass and is recorded with ExceptionMonitor; rows written
                // before it keep their new values.
                ExceptionMonitor.add(ex);
            }

            return;
        }
    }

    @Override
    public void updateShotTrace() {
        // Same pass as updateReceiverTrace, but the current value comes from the keys[0] group and
        // rows are found through shotIndexMap and written to shotTable.
        boolean flag = (ExceptionMonitor.a != 0);

        label252: {
            try {
                if (ensemble.traceCount() < 1) {
                    break label252;
                }

                AppContext context = AppContext.getInstance();
                context.ensureShotColumn(keys[1], 0.0);
                context.ensureReceiverColumn(keys[1], 0.0);
                int fromIndex = ensemble.dictionary().getEntryIndex(keys[2], keys[3]);
                int toIndex = ensemble.dictionary().getEntryIndex(keys[0], keys[1]);
                HashMap_Integer filter = context.shotIndexMap();
                Table_Abstract table = context.shotTable();
                int secondSelected = table.column_indexOfColumn(keys[1]);
                double xScale = 0.01 * Tools_Widget.extractDouble(percentInput, 50.0, 5.0, 100.0);
                int i = 0;

                do {
                    if (i >= ensemble.traceCount()) {
                        break;
                    }

                    EnsembleTrace cycle = ensemble.trace(i);
                    int rowIndex = filter.get(cycle.StackTraceID);
                    double xVal = cycle.header().getDouble(fromIndex);
                    double yVal = cycle.header().getDouble(toIndex);
                    if (flag) {
                        break;
                    }

                    if (!flag) {
                        // As in the receiver pass, only source values strictly between -3000 and
                        // 3000 are applied; for example, xScale 0.2, xVal -500 and yVal 40 give 40
                        // + 0.2 * -500 = -60.
                        if (xVal > -3000.0 && xVal < 3000.0) {
                            double value = yVal + xScale * xVal;
                            table.setValue(rowIndex, secondSelected, value);
                            // Mirrors the table write into columnStore under the keys[0] group.
                            columnStore().put(keys[0], keys[1], cycle.StackTraceID, value);
                        }

                        i++;
                    }
                } while (!flag);
            } catch (Exception ex) {
                ExceptionMonitor.add(ex);
            }

            return;
        }
    }

    static {
        // Fills keys at class load through a small state machine: each pass turns the current
        // string into characters, transforms them, stores the result in slot idx and moves to the
        // next state.
        String[] arr = new String[8];
        String[] buf = arr;
        int idx = 0;
        String part = "";
        int state = -1;

        decode:
        while (true) {
            char[] chars = part.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // Each character is XORed with a mask that cycles through five values by position,
                // so positions 0 and 5 share a mask.
                switch (pos % 5) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // intern makes each result the shared canonical String instance for its text.
            String decoded = new String(chars).intern();

            // state starts at -1, so the default branch fills slot 0 first; cases 0 to 5 then fill
            // slots 1 to 6 in order.
            switch (state) {
                case 0:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 2;
                    part = "";
                    state = 1;
                    continue;
                case 1:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 3;
                    part = "";
                    state = 2;
                    continue;
                case 2:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 4;
                    part = "";
                    state = 3;
                    continue;
                case 3:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 5;
                    part = "";
                    state = 4;
                    continue;
                case 4:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 6;
                    part = "";
                    state = 5;
                    continue;
                case 5:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 7;
                    part = "";
                    state = 6;
                    continue;
                // Slot 7 is the last of the eight; writing it leaves the loop, so every slot is
                // filled exactly once.
                case 6:
                    buf[idx] = decoded;
                    break decode;
                default:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 1;
                    part = "";
                    state = 0;
                    continue;
            }
        }

        // keys is assigned only after all eight slots are filled.
        keys = arr;
    }
}
