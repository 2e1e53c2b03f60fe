/*
 * Rewrites one column of the application's trace table from a query run over it in batches.
 * execute reads a parameter, tokenizes it with '=' as separator, and takes the first token, with
 * spaces removed, as the column name, which must exist in the trace table. Each 5000-row slice is
 * copied into an in-memory table and handed to a fresh data source, which counts rows with a
 * statement built from the whole parameter and then runs a selection on the column. The selected
 * values are written back from the slice's offset. Any exception is logged, its message stored in
 * failureReason, and the task marked failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TraceColumnImporter extends ProgressTask {
    /**
     * Incremented by the constructor only while AppContext.flag is set; execute reads it once, and
     * the token and column checks apply only while it is zero.
     */
    public static int instanceCount;
    private static final String[] STRINGS;
    
    static {
        // Each encoded entry becomes the STRINGS entry at the same index, and indices 0 to 9 are
        // all used.
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }
    
    // XOR-decodes a string with a repeating five-value key
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
    
    public TraceColumnImporter() {
        final int instances = instanceCount;
        this.cancelled = true;
        this.taskName = STRINGS[9];
        this.paused = false;
        this.logLimit = 512;
        if (AppContext.flag) {
            instanceCount = instances + 1;
        }
    }
    
    @Override
    protected void onReadComplete() {
    }
    
    @Override
    public boolean execute(final IProgressMonitor progressMonitor) {
        final int instances = TraceColumnImporter.instanceCount;
        try {
            final String property = AppContext.getInstance().getParameters().string_get(STRINGS[3], "");
            final ArrayList tokenizer = Tools_Strings.tokenizer_improved(property, '=');
            Object first = tokenizer;
            if (instances == 0) {
                // At least two tokens are required; otherwise execute returns false before reading
                // the trace table.
                if (tokenizer.size() < 2) {
                    return false;
                }
                first = tokenizer.get(0);
            }
            final String substring = Tools_Strings.removeSpace((String) first);
            System.out.println(STRINGS[5] + substring);
            final ITraceTable traceTable = AppContext.getInstance().getData().traceTable();
            if (instances == 0) {
                if (!traceTable.column_exists(substring)) {
                    System.out.println(STRINGS[0] + substring);
                    return false;
                }
                progressMonitor.setMessage_Level1(STRINGS[7]);
            }
            final Table_Abstract batch = new Table_Memory();
            batch.setName(STRINGS[4]);
            long offset = 0L;
            final int batchSize = 5000;
            final String statement = STRINGS[1] + property;
            final String selection = STRINGS[2] + substring + STRINGS[8];
            // Example: with 12000 rows, batches start at offsets 0, 5000 and 10000 and report 0,
            // about 41.7 and about 83.3 percent.
            while (offset < traceTable.rowCount()) {
                final boolean started = this.started;
                if (instances != 0) {
                    return started;
                }
                // started is checked before each batch; once it is true, execute returns true and
                // the rows of later batches stay unchanged.
                if (started) {
                    return true;
                }
                progressMonitor.setPercentDone(100.0 * offset / traceTable.rowCount());
                batch.row_clear(false);
                traceTable.populateTable(batch, offset, batchSize);
                final DataSource2 access = RuntimeConfig.createDataSource(true, STRINGS[6]);
                access.addTable(batch);
                access.setActiveTable(batch, 0);
                access.countRows(statement);
                // The selection may return up to batchSize + 1000 = 6000 rows.
                final Table_Abstract selectRows = access.queryTable(STRINGS[4], selection, batchSize + 1000);
                final int indexOfColumn = traceTable.column_indexOfColumn(substring);
                final DataType column_type = traceTable.column_type(indexOfColumn);
                final int indexOfColumn2 = selectRows.column_indexOfColumn(substring);
                final int rowCount = selectRows.row_count();
                for (int row = 0; row < rowCount; row++) {
                    // Float columns are written as floats; every other column type is written
                    // through putInt.
                    if (column_type == DataType.Float) {
                        // Row i of the selection goes to trace-table row offset + i.
                        traceTable.putFloat(row + offset, indexOfColumn, selectRows.getFloat(row, indexOfColumn2));
                    }
                    else {
                        traceTable.putInt(row + offset, indexOfColumn, selectRows.getInt(row, indexOfColumn2));
                    }
                }
                // The batch table is detached and the data source closed, because each batch
                // creates its own data source.
                access.removeTable(STRINGS[4]);
                access.close();
                System.gc();
                System.gc();
                System.gc();
                offset += batchSize;
            }
            return true;
        }
        catch (Exception failureReason) {
            ExceptionMonitor.add(failureReason);
            this.failureReason = failureReason.getMessage();
            this.failed = true;
            return false;
        }
    }
}
