/*
 * Writes computed values back into an existing column of the project's result table, block by
 * block. isApplicable reads a field definition from settings and splits it on '='. The first part,
 * normalized, names the target column, which must already exist. For each block of 5000 rows it
 * copies the rows into a ConfigStore table, opens a data source, writes the table, runs a command
 * built from the whole definition and queries the column back. It then copies the fetched values
 * into the target rows before dropping the table and closing the source. It returns true once
 * every block is done, or false after recording any exception.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.SoldeBex.Data.DataType;
import com.ConfigStore;
import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.NameUtil;
import com.ResultTable;

public class ImportTask extends PersistentRecord {
    public static boolean toggled;
    private static final String[] TEXT = decode(new String[] {
            "", "", "", "", "", "", "", "", "", "" });

    // Reverses the XOR masking applied to the string table
    private static String[] decode(String[] encoded) {
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ maskAt(i));
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }

    /**
     * Picks one of five fixed values by position modulo 5, so positions 0, 5 and 10 share a value
     * and position 7 uses the case-2 value.
     */
    private static int maskAt(int position) {
        switch (position % 5) {
            case 0:
                return 94;
            case 1:
                return 100;
            case 2:
                return 113;
            case 3:
                return 22;
            default:
                return 121;
        }
    }

    public ImportTask() {
        locked = true;
        name = TEXT[0];
        hiddenFlag = false;
        maxLength = 512;
        if (AppContext.flowFlag)
            toggled = !toggled;
    }

    @Override
    protected void onReset() {
    }

    @Override
    public boolean isApplicable(StatusListener l) {
        boolean skipChecks = toggled;
        try {
            // Fewer than two parts after splitting on '=' means there is no target column, and the
            // task reports itself as not applicable.
            String fieldDef = settings.getString(TEXT[9], "");
            ArrayList slices = NameUtil.split(fieldDef, '=');
            Object first = slices;
            if (!skipChecks) {
                if (slices.size() < 2)
                    return false;
                first = slices.get(0);
            }
            String fileName = NameUtil.normalize((String) first);
            System.out.println(TEXT[8] + fileName);
            ResultTable rt = AppContext.instance().project().resultTable();
            if (!skipChecks) {
                // Imported values go into this existing column; no new column is created for them.
                if (!rt.hasColumn(fileName)) {
                    System.out.println(TEXT[5] + fileName);
                    return false;
                }
                l.onWarning(TEXT[6]);
            }
            DataTable importTable = new ConfigStore();
            importTable.setName(TEXT[3]);
            long processed = 0;
            int blockSize = 5000;
            String command = TEXT[2] + fieldDef;
            String query = TEXT[1] + fileName + TEXT[4];
            // Blocks start at multiples of blockSize: 12000 rows give blocks starting at 0, 5000
            // and 10000.
            while (processed < rt.rowCount()) {
                if (skipChecks)
                    return dirty;
                // A set dirty flag ends the loop early and reports success without processing the
                // remaining blocks.
                if (dirty)
                    return true;
                // Progress is the share of rows already handled: after one block of 12000 rows it
                // is 100 × 5000 / 12000, about 41.7.
                l.onProgress(100.0 * processed / rt.rowCount());
                // The table is cleared and refilled on each pass, so only the current block is
                // written to the data source.
                importTable.reset(false);
                rt.copyRows(importTable, processed, blockSize);
                DataSource importer = ConnectionFactory.open(
                        true, TEXT[7]);
                importer.register(importTable);
                importer.writeTable(importTable, 0);
                importer.execute(command);
                // The fetch limit allows 1000 rows more than a block holds.
                DataTable fetchTable = importer.query(TEXT[3], query,
                        blockSize + 1000);
                int targetCol = rt.columnIndex(fileName);
                DataType targetType = rt
                        .columnType(targetCol);
                int valueCol = fetchTable
                        .columnIndex(fileName);
                int rowCount = fetchTable.rowCount();
                // Fetched row i is written to result row processed + i, so the result rows line up
                // with the fetched rows only if the query returns them in the order they were
                // written.
                for (int i = 0; i < rowCount; i++) {
                    // Values keep the target column's own type: a Float column takes floats, and
                    // every other type takes doubles.
                    if (targetType != DataType.Float) {
                        rt.setDouble(processed + i, targetCol,
                                fetchTable.getDouble(i, valueCol));
                        continue;
                    }
                    rt.setFloat(processed + i, targetCol,
                            fetchTable.getFloat(i, valueCol));
                }
                // The temporary table is dropped and the connection closed before the next block,
                // so each block opens a new data source.
                importer.dropTable(TEXT[3]);
                importer.close();
                System.gc();
                System.gc();
                System.gc();
                processed += blockSize;
                if (skipChecks)
                    return true;
            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            description = e.getMessage();
            failed = true;
        }
        return false;
    }
}
