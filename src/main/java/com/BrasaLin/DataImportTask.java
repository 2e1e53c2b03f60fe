/*
 * Writes new values into one column of the application's trace table, a page at a time. validate
 * reads a setting of the form name=…, checks that the column exists, and then handles up to 5000
 * rows per page. Each page is copied into an in-memory table, queried through a data source from
 * RuntimeConfig, and the results are written back as ints or floats depending on the column type.
 * Progress and messages go to the ItemContext argument, and the modified field ends the loop
 * early. When the static cancelled flag is set, the checks are skipped.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.Table_Memory;

public class DataImportTask extends AbstractTask {

    public static boolean cancelled;

    public DataImportTask() {
        boolean stop = cancelled;
        visible = true;
        displayName = STRINGS[0];
        readOnly = false;
        // The constructor sets the display defaults for the task, including a 512 maximum length.
        maxLength = 512;
        if (stop) {
            ExceptionMonitor.a = ExceptionMonitor.a + 1;
        }
    }

    @Override
    protected void onChanged() {
    }

    @Override
    public boolean validate(ItemContext listener) {
        boolean stop = cancelled;
        try {
            // Read the column setting
            String columnName = AppContext.getInstance().getParameters().string_get(STRINGS[5], "");
            // The setting is split on '='. Fewer than two tokens, such as a value with no '=',
            // makes validate return false. Otherwise the first token names the target column.
            ArrayList columns = Tools_Strings.tokenizer_improved(columnName, '=');
            Object first;
            if (stop) {
                first = columns;
            } else {
                if (columns.size() < 2) {
                    return false;
                }
                first = columns.get(0);
            }
            String importName = Tools_Strings.removeSpace((String) first);
            System.out.println(STRINGS[4] + importName);

            // Make sure the dataset has the column
            ITraceTable ds = AppContext.getInstance().getTraceTable();
            if (!stop) {
                if (!ds.column_exists(importName)) {
                    System.out.println(STRINGS[6] + importName);
                    return false;
                }
                listener.setMessage(STRINGS[7]);
            }
            final String ID_COLUMN = STRINGS[2];
            Table_Abstract importData = new Table_Memory();

            importData.setName(ID_COLUMN);
            long startRow = 0;
            int maxRows = 5000;

            // The where text uses the whole setting string, not just the column name.
            String where = STRINGS[9] + columnName;


            String format = STRINGS[1] + importName + STRINGS[8];
            // rowCount is read again on every pass. With 12000 rows, pages start at 0, 5000 and
            // 10000, and the last page covers rows 10000 to 11999.
            while (startRow < ds.rowCount()) {
                // Checking modified before each page lets the task stop between pages; it returns
                // true, so a partial import still counts as success.
                boolean modified = this.modified;
                if (stop) {
                    return modified;
                }
                if (modified) {
                    return true;
                }

                // Progress is reported before each page is processed, so with 20000 rows the page
                // at 5000 reports 25.0; the loop never reports 100.
                listener.setProgress(100.0 * startRow / ds.rowCount());

                // The same in-memory table is cleared and reused for every page.
                importData.row_clear(false);
                ds.populateTable(importData, startRow, maxRows);

                String sql_Table = STRINGS[3];

                // A new data source is created for each page and closed at the end of that page.
                DataSource2 sqliteDocument = RuntimeConfig.createDataSource(true, sql_Table);

                sqliteDocument.addTable(importData);
                sqliteDocument.setActiveTable(importData, 0);
                sqliteDocument.countRows(where);

                // The query is limited to maxRows + 1000, which is 6000 rows.
                Table_Abstract importResults = sqliteDocument.queryTable(ID_COLUMN, format, maxRows + 1000);

                int column = ds.column_indexOfColumn(importName);
                DataType dataType = ds.column_type(column);
                int resultColumn = importResults.column_indexOfColumn(importName);
                int resultRows = importResults.row_count();
                // Result row i is written to dataset row startRow + i, so with startRow 5000,
                // result row 3 goes to row 5003.
                for (int i = 0; i < resultRows; i++) {
                    // Set in dataset
                    if (dataType != DataType.Float) {
                        ds.putInt(startRow + i, column, importResults.getInt(i, resultColumn));
                    } else {
                        ds.putFloat(startRow + i, column, importResults.getFloat(i, resultColumn));
                        if (stop) {
                            ds.putInt(startRow + i, column, importResults.getInt(i, resultColumn));
                        }
                    }
                }

                // Cleanup memory
                sqliteDocument.removeTable(STRINGS[2]);
                sqliteDocument.close();
                sqliteDocument = null;
                for (int i = 0; i < 3; i++) {
                    System.gc();
                }

                // Next 'page'
                startRow = startRow + maxRows;
                if (stop) {
                    return true;
                }

            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            notes = e.getMessage();
            enabled = true;
            return false;
        }
    }

    private static final String STRINGS[];

    // Strings are stored XOR-encoded with a five-character key.
    static {
        // Ten entries, indexed 0 to 9 in validate and the constructor.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        char[] key = { 35, 34, 110, 35, 82 };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] ^= key[pos % key.length];
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

}
