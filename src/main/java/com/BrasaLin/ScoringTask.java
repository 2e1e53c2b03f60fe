/*
 * Turns values carried in ensemble trace headers into per-trace scores and writes them into either
 * the shot table or the receiver table held by the AppContext singleton. Both update methods
 * follow one path. Each looks up the value and base columns in the ensemble dictionary and reads a
 * percentage from percentInput. Then, for every trace, it maps StackTraceID to a table row,
 * computes the score, prints it, stores it and logs it. Names come from a ten-entry table
 * XOR-decoded in the static initializer, and any exception ends the pass and goes to
 * ExceptionMonitor.
 */
package com.BrasaLin;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.Table_Abstract;

public class ScoringTask extends BaseTask implements CostTask {
    private static final String[] strings;

    @Override
    public String getShortName() {
        return strings[0];
    }

    @Override
    public String getDescription() {
        return strings[9];
    }

    @Override
    public String getUnitName() {
        return strings[7];
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public ScoringTask() {
        super(1000);
    }

    @Override
    public void updateShotTrace() {
        try {
            // With no traces the method returns before touching AppContext or any table.
            if (ensemble.traceCount() < 1) {
                return;
            }
            AppContext x = AppContext.getInstance();
            String s = Pecos.getColNameDT(targetName);
            ensemble.dictionary().getEntryIndex(strings[8], strings[4]);
            // Both column positions are found by category and entry name and are then read from
            // each trace's header in the loop.
            int valueColumn = ensemble.dictionary().getEntryIndex(strings[3], strings[6]);
            int baseColumn = ensemble.dictionary().getEntryIndex(strings[8], strings[1]);
            HashMap_Integer index = x.shotIndexMap();
            Table_Abstract table = x.shotTable();
            // The 0.01 turns the percentage read from percentInput into a fraction, e.g. 50
            // becomes 0.5.
            double factor = 0.01D * com.SoldeBex.Tools.Tools_Widget.extractDouble(percentInput, 50D, 10D, 100D);
            int column = table.column_indexOfColumn(s);
            for (int row = 0; row < ensemble.traceCount(); row++) {
                EnsembleTrace record = ensemble.trace(row);
                // The row is looked up for every trace, including those the range test below then
                // skips.
                int rowIndex = index.get(record.StackTraceID);
                double value = record.header().getDouble(valueColumn);
                double base = record.header().getDouble(baseColumn);
                // only values strictly between -300 and 300 are scored
                if ((value > -300D) && (value < 300D)) {
                    // Score is base plus factor times value, clamped at zero: with base 10 and
                    // factor 0.5, value -40 gives 10 - 20 = -10, stored as 0, while value 40 gives
                    // 30.
                    double score = Math.max(base + factor * value, 0.0D);
                    // Uses the format in strings[5] to print the trace ID, base, value and score
                    // to standard output before the score is stored.
                    System.out.println(String.format(strings[5], record.StackTraceID, base, value, score));
                    table.putDouble(rowIndex, column, score);
                    eventLog().logValue(strings[8], s, record.StackTraceID, score);
                }
            }

        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    /**
     * Runs the same computation as updateShotTrace, but with the category key strings[2] in place
     * of strings[8] for the dictionary lookups and the log entry, and against the receiver index
     * map and receiver table.
     */
    @Override
    public void updateReceiverTrace() {
        try {
            if (ensemble.traceCount() < 1) {
                return;
            }
            AppContext c = AppContext.getInstance();
            String s = Pecos.getColNameDT(targetName);
            ensemble.dictionary().getEntryIndex(strings[2], strings[4]);
            int valueColumn = ensemble.dictionary().getEntryIndex(strings[3], strings[6]);
            int baseColumn = ensemble.dictionary().getEntryIndex(strings[2], strings[1]);
            double factor = 0.01D * com.SoldeBex.Tools.Tools_Widget.extractDouble(percentInput, 50D, 10D, 100D);
            HashMap_Integer index = c.receiverIndexMap();
            Table_Abstract table = c.receiverTable();
            int column = table.column_indexOfColumn(s);
            for (int row = 0; row < ensemble.traceCount(); row++) {
                EnsembleTrace record = ensemble.trace(row);
                int rowIndex = index.get(record.StackTraceID);
                double value = record.header().getDouble(valueColumn);
                double base = record.header().getDouble(baseColumn);
                // only values strictly between -300 and 300 are scored
                if ((value > -300D) && (value < 300D)) {
                    double score = Math.max(base + factor * value, 0.0D);
                    System.out.println(String.format(strings[5], record.StackTraceID, base, value, score));
                    table.putDouble(rowIndex, column, score);
                    eventLog().logValue(strings[2], s, record.StackTraceID, score);
                }
            }

        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    static {
        int i;
        String[] result = new String[10];
        String[] target = result;
        i = 0;
        String s = "";
        // next steps through the decode order: -1 falls to default and fills slot 0, and each case
        // k fills slot k+1 and sets next to k+1. Case 8 fills slot 9 and leaves the loop through
        // label0, so all ten slots are filled exactly once.
        int next = -1;
        // each entry is XORed with a five-character key
        do {
            label0:
            {
                int state = next;
                char chars[] = s.toCharArray();
                int length = chars.length;
                char buffer[] = chars;
                for (int pos = 0; (length = length) > pos; pos++) {
                    char c = buffer[pos];
                    buffer[pos] = (char) (c ^ ("LZcV\005".charAt(pos % 5)));
                }

                String decoded = (new String(buffer)).intern();
                // Each branch stores the freshly decoded text at the current slot before moving i
                // and next on, so slot order follows the case order.
                switch (state) {
                    default:
                        target[i] = decoded;
                        target = result;
                        i = 1;
                        s = "";
                        next = 0;
                        break;

                    case 0: // '\0'
                        target[i] = decoded;
                        target = result;
                        i = 2;
                        s = "";
                        next = 1;
                        break;

                    case 1: // '\001'
                        target[i] = decoded;
                        target = result;
                        i = 3;
                        s = "";
                        next = 2;
                        break;

                    case 2: // '\002'
                        target[i] = decoded;
                        target = result;
                        i = 4;
                        s = "";
                        next = 3;
                        break;

                    case 3: // '\003'
                        target[i] = decoded;
                        target = result;
                        i = 5;
                        s = "";
                        next = 4;
                        break;

                    case 4: // '\004'
                        target[i] = decoded;
                        target = result;
                        i = 6;
                        s = "";
                        next = 5;
                        break;

                    case 5: // '\005'
                        target[i] = decoded;
                        target = result;
                        i = 7;
                        s = "";
                        next = 6;
                        break;

                    case 6: // '\006'
                        target[i] = decoded;
                        target = result;
                        i = 8;
                        s = "";
                        next = 7;
                        break;

                    case 7: // '\007'
                        target[i] = decoded;
                        target = result;
                        i = 9;
                        s = "";
                        next = 8;
                        break;

                    case 8: // '\b'
                        target[i] = decoded;
                        break label0;
                }
                continue;
            }
            break;
        } while (true);
        strings = result;
    }
}
