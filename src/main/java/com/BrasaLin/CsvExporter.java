/*
 * Writes a text export to outputPath: one header block, then one block of lines for each row of a
 * table loaded from the current data store. isApplicable first checks that the trace table has the
 * needed columns and that the configured start and end positions form a range; otherwise it sets
 * visible and description and returns false. For each table row it refills an Ensemble from the
 * trace data, indexes the traces by a header value, and writes one line per position in the range.
 * Every literal and format comes from the static strings table, which class initialization fills
 * before any instance field reads it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

public class CsvExporter extends PersistentRecord {
    public String title = "";
    public String outputPath = "";
    /**
     * These format fields read the static strings table, which is already filled because static
     * initialization runs before any instance is built.
     */
    protected String rowFormat = strings[1];
    protected String valueFormat = strings[2];
    protected String defaultFormat = strings[2];
    protected String blankFormat = "";

    public CsvExporter() {
        locked = true;
        name = strings[0];
        hiddenFlag = false;
        maxLength = 512;
    }

     /**
      * Opens the output file and writes the fixed preamble lines plus a timestamp and the title
      * line; the caller owns the returned writer and must close it.
      */
     protected BufferedWriter writeHeader() {
        try {
            Date timeDate = new Date();
            String timeString = timeDate.toString();

            String titleLine = String.format(strings[20], title);

            // FileWriter with a single path argument creates the file or truncates an existing
            // one, so each export replaces the previous output.
            final BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));
            writer.write(strings[19]); writer.newLine();
            writer.write(strings[17]); writer.newLine();
            writer.write(strings[22] + timeString); writer.newLine();
            writer.write(""); writer.newLine();
            writer.write(strings[18]); writer.newLine();
            writer.write(strings[24]); writer.newLine();
            writer.write(""); writer.newLine();
            writer.write(""); writer.newLine();
            writer.write(strings[21]); writer.newLine();
            writer.write(strings[16]); writer.newLine();
            writer.write(strings[25]); writer.newLine();
            writer.write(""); writer.newLine();
            writer.write(strings[23]); writer.newLine();
            writer.write(titleLine); writer.newLine();
            writer.write(""); writer.newLine();
            writer.write(strings[19]); writer.newLine();

            return writer;
        }
        catch(Exception e) {
            // On any I/O or format failure the exception is recorded and null is returned instead
            // of a writer.
            ExceptionMonitor.add(e); return null;
        }
    } // writeHeader

    @Override
    public boolean isApplicable(ItemContext listener) {
        // When ExceptionMonitor.a is nonzero, the column checks and the range check are skipped,
        // and the method returns early once both settings are read.
        final boolean all = (ExceptionMonitor.a != 0);
        try {
            final String csvExportTableName = strings[13];
            final AppContext appContext = AppContext.getInstance();

            boolean b = appContext.traceData().traceTable().column_exists(strings[9]);
            if (!all) {
                if (!b) {
                    this.visible = true;
                    this.description = strings[11];
                    return false;
                }

                b = appContext.traceData().traceTable().column_exists(this.title);
                if (!b) {
                    this.visible = true;
                    this.description = strings[11];
                    return false;
                }
            }

            // with the control flag set, the result of the first check stands in for the column index
            final int titleV = all ? (b ? 1 : 0) : appContext.traceData().traceTable().column_indexOfColumn(title);
            final DataType columnType = appContext.traceData().traceTable().column_type(titleV);
            boolean isNumber = (columnType == DataType.Int)
                    ||
                             (!all && columnType == DataType.Short);

            // -99999 is the fallback when a setting is absent, so two missing settings give equal
            // bounds and fail the range check below.
            final int startRow = appContext.settings().int_get(strings[3], -99999),
                    endRow = appContext.settings().int_get(strings[10], -99999);

            if (all) {
                // Only the lowest bit of startRow decides this result: for example, 7 gives true
                // and 8 gives false.
                return (startRow & 1) != 0;
            }

            // The range must hold at least two positions; start 5 and end 5 is rejected.
            if (startRow >= endRow) {
                this.visible = true;
                this.description = strings[12];
                return false;
            }

            // The third argument is passed through unchanged as 2000000; the four column indexes
            // below are looked up once and reused for every row.
            final Table_Abstract table = appContext.currentDataStore().loadTable(strings[14], csvExportTableName, 2000000);
            final int groupColIndex = table.column_indexOfColumn(strings[4]);
            final int rowColIndex = table.column_indexOfColumn(strings[7]);
            final int colColIndex = table.column_indexOfColumn(strings[8]);
            final int valueColIndex = table.column_indexOfColumn(strings[15]);

            final Ensemble map = new Ensemble();
            final BufferedWriter writer = writeHeader();

            for(int i = 0; i < table.row_count(); i++) {
                final int group = table.getInt(i, groupColIndex),
                        row = table.getInt(i, rowColIndex),
                        col = table.getInt(i, colColIndex),
                        value = table.getInt(i, valueColIndex);

                // Clearing before each fill keeps traces from one table row out of the next row's
                // block.
                map.clearTraces(false);
                // The row's value is passed as both bounds, so the Ensemble is filled for that
                // single value.
                appContext.traceData().populateEnsemble(map, strings[15], value, value);

                HashMap_Integer itemList = new HashMap_Integer();
                final int headerColIndex = map.dictionary().getEntryIndex(strings[6], strings[9]);
                final int columnColIndex = map.dictionary().getEntryIndex(strings[6], this.title);
                final boolean hasColumn = map.dictionary().containsEntry(strings[6], strings[5]);

                // The negative sentinel keeps rowOfColumns below zero when the entry is absent, so
                // isColumn later stays false for every trace.
                int rowOfColumns = -9999;
                if(hasColumn) {
                    rowOfColumns = map.dictionary().getEntryIndex(strings[6], strings[5]);
                }

                writer.write(String.format(rowFormat, row, group)); writer.newLine();

                // Maps each trace's header value to its trace index; when two traces share a
                // header value, the later index replaces the earlier one.
                for (int ii = 0; ii < map.traceCount(); ii++) {
                    final EnsembleTrace dataRow = map.trace(ii);
                    final int headerRowValue = dataRow.header().getInt(headerColIndex);
                    itemList.put(headerRowValue, ii);
                }

                // The range is inclusive, so startRow 3 and endRow 5 always produce exactly three
                // lines for this table row, each a value line or a blankFormat line.
                for (int ii = startRow; ii <= endRow; ii++) {
                    boolean labelWasWritten = false;
                    if (itemList.containsKey(ii)) {
                        final int index = itemList.get(ii);
                        final EnsembleTrace dataRow = map.trace(index);

                        boolean isColumn = false; // write only non-column rows
                        if (rowOfColumns >= 0) {
                            isColumn = dataRow.header().getBool(rowOfColumns);
                        }

                        if (!isColumn) {
                            // write value
                            final int titleValue = map.trace(index).header().getInt(columnColIndex);
                            // Header values at or below -9998 count as missing and fall through to
                            // the blankFormat line.
                            if (!(titleValue <= -9998)) {
                                writer.write(String.format(valueFormat, Integer.toString(titleValue)));
                                writer.newLine();
                                labelWasWritten = true;
                            }
                        }
                    } // if

                    if (!labelWasWritten) {
                        writer.write(String.format(blankFormat));
                        writer.newLine();
                    }
                } // loop ii

                // Update progressbar
                listener.setProgress(i * 100.0 / table.row_count());
            } // loop i

            writer.close();
            return true;
        }
        catch (Exception e) {ExceptionMonitor.add(e); this.description = e.getMessage();this.visible = true;
        }
        return false;
    } // isApplicable

    @Override
    protected void onReset() {
    }

    /**
     * Filled once by the static block below; every literal, format and name in this class is read
     * from it by index.
     */
    private static final String[] strings;
    static { // each entry is XOR-decoded with a five-value key
        // stringkey starts at -1 and the loop runs while it is below 25, so the assignment fills
        // indexes 0 through 25 and leaves no slot null.
        final String[] table = new String[26]; int stringkey = -1; String key = "";
        do {
            char[] chars = key.toCharArray();
            for (int i = 0, length = chars.length; i < length; i++) {
                // The key cycles by position modulo 5, so characters 0 and 5 use the same key
                // value.
                chars[i] = (char) (chars[i] ^ switch (i % 5) {
                    case 0 -> 86;
                    case 1 -> 1;
                    case 2 -> 32;
                    case 3 -> 49;
                    default -> 69;
                });
            }
            String value = new String(chars);
            // Interning makes equal entries share one String instance.
            value = value.intern();
            table[stringkey + 1] = value;
            stringkey++;
            key = "";
        } while (stringkey < 25);
        strings = table;
    }
}
