/*
 * For each shot and each receiver key in the trace table, counts how many traces it has and how
 * many have an amplitude above 0.1. It then writes both counts as new integer columns into the
 * receiver and shot tables. execute makes one pass over every trace row to fill the two Counter
 * maps, then calls addCountColumns once per table. The maps are fields, so running execute twice
 * on one instance adds to the earlier counts. Any exception goes to ExceptionMonitor and marks the
 * task failed with its message.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ImportTask extends WorkerActionBase {

    /**
     * Each map is keyed by the int read from the trace column, and each Counter accumulates over
     * every trace row.
     */
    protected HashMap_Integers<Counter> shotCounts = new HashMap_Integers();
    protected HashMap_Integers<Counter> receiverCounts = new HashMap_Integers();

    public ImportTask() {

        this.name = strings12[0];
        this.started = true;
        this.running = false;
        this.sizeLimit = 512;
        this.enabled = true;

    }

    protected void addCountColumns(HashMap_Integers<Counter> dictionary, Table_Abstract table) {

        try {

            int keyColumn;
            int shotCountColumn;
            int receiverCountColumn;
            int row;
            // The key column's name is the table name followed by strings12[5]; its int values are
            // looked up in the map.
            keyColumn = table.column_indexOfColumn(table.name() + strings12[5]);

            // Whichever map is passed, column strings12[6] gets each key's above-threshold count
            // and strings12[7] gets its total count.
            shotCountColumn = table.column_append(strings12[6], DataType.Int);

            receiverCountColumn = table.column_append(strings12[7], DataType.Int);

            for (row = 0; row < table.row_count(); row++) {

                int id = table.getInt(row, keyColumn);

                int shotCount = 0;
                int receiverCount = 0;
                // Rows whose key never appeared in the traces get 0 in both columns.
                if ( dictionary.containsKey(id) ) {

                    shotCount = dictionary.get(id).aboveThreshold;
                    receiverCount = dictionary.get(id).total;

                }

                table.putInt(row, shotCountColumn, shotCount);
                table.putInt(row, receiverCountColumn, receiverCount);

            }

            AppController controller = AppController.instance();

            // Both columns are registered with the column registry only after every row is filled.
            AppContext.getInstance().columnRegistry().register(table, strings12[6]);
            AppContext.getInstance().columnRegistry().register(table, strings12[7]);

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

        }
    }

    @Override
    public boolean execute(IProgressMonitor progress) {

        try {

            AppController controller = AppController.instance();

            ITraceTable table = controller.traceData().traceTable();

            // If the shot or receiver column is missing, the index is -9999, and that value is
            // passed as-is to getInt in the loop.
            int sIndex = table.column_exists(strings12[4]) ? table.column_indexOfColumn(strings12[4]) : -9999;

            int rIndex = table.column_exists(strings12[3]) ? table.column_indexOfColumn(strings12[3]) : -9999;

            int valueIndex = table.column_indexOfColumn(strings12[2]);

            progress.setMessage_Level1(strings12[1]);

            for (long n=0L; n < table.rowCount(); n += 1L) {

                int s = table.getInt(n, sIndex);
                int r = table.getInt(n, rIndex);

                // A Counter is created the first time a key is seen; put takes the value first and
                // the key second.
                if ( !this.receiverCounts.containsKey(r) ) {
                    this.receiverCounts.put(new Counter(this, r), r);
                }

                if ( !this.shotCounts.containsKey(s) ) {
                    this.shotCounts.put(new Counter(this, s), s);
                }

                // Every row adds one to its shot's and receiver's totals before the amplitude
                // test.
                this.shotCounts.get(s).total += 1;
                this.receiverCounts.get(r).total += 1;

                float amplitude = table.getFloat(n, valueIndex);
                // Only amplitudes strictly above 0.1 count; a value of exactly 0.1 does not.
                if ( amplitude > 0.1F ) {

                    this.shotCounts.get(s).incrementAboveThreshold();
                    this.receiverCounts.get(r).incrementAboveThreshold();

                }

                // Progress updates every 50000 rows against twice the row count, so this loop
                // stays below 50 percent; for example, row 500000 of 1000000 gives
                // 100*500000/2000000 = 25.
                if ( n % 50000L == 0L ) {
                    progress.setPercentDone(100.0D * n / (2L * table.rowCount()));
                }

            }

            // Receivers are written before shots, and each call catches its own exceptions, so a
            // failure on the first table does not stop the second.
            addCountColumns(this.receiverCounts, controller.receiverTable());
            addCountColumns(this.shotCounts, controller.shotTable());

            return true;

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

            this.failureReason = ex.getMessage();
            this.failed = true;

        }

        return false;
    }



    // ----------------------------------------------------------------------
    /** The traces of one shot or receiver: all of them, and those whose amplitude is above the threshold. */
    protected static class Counter {
        public int total, aboveThreshold;
        public final int key;

        public Counter(ImportTask owner, int key) {
            this.key = key;
        }

        public void incrementAboveThreshold() {
            aboveThreshold++;
        }
    }

    private static final String[] strings12;

    public static int flag;

    // Decodes the obfuscated string table
    static
    {
        // Each entry is turned into text by XOR with a key cycling through five values by
        // character position, then interned; indices 2, 3 and 4 name the amplitude, receiver and
        // shot trace columns.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 26;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings12 = decoded;
    }

}
