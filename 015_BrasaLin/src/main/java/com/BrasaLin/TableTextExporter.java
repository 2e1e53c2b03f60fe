/*
 * Writes a plain-text report of integer values from one chosen schema column, one block per row of
 * a loaded metadata table. exportTable checks that the needed schema columns exist and reads an
 * inclusive start and max index from settings. It then opens the output file through writeHeader
 * and, for each metadata row, loads that row's entries into a RenderContext. For every index in
 * the range it writes one line: either the entry's formatted value or the missing-value line. A
 * failure sets errorFlag and errorMessage and returns false; columnName and outputPath must be set
 * before the export runs.
 */
package com.BrasaLin;

import com.Callback;
import com.ColumnType;
import com.DataTable2;
import com.ErrorLog;
import com.Filter;
import com.RenderContext;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

/**
 * Output lines come from String.format on the format fields below, so a format's placeholders must
 * match the arguments exportTable passes to it.
 */
public class TableTextExporter extends BaseTask
{

    public TableTextExporter()
    {
        enabled = true;
        title = stringTable[1];
        hidden = false;
        taskFlags = 512;
    }

    /**
     * Schema column whose integer value is written for each index; it is also placed into the
     * header and looked up in each entry's properties.
     */
    public String columnName = "";
    /**
     * Opened by FileWriter without append, so an existing file at this path is replaced.
     */
    public String outputPath = "";
    /**
     * Formatted with the level number first and the level ID second to head each level's block.
     */
    protected String rowFormat = stringTable[0];
    /**
     * Receives the value already turned into a decimal string, so it needs a string placeholder.
     */
    protected String valueFormat = stringTable[2];
    protected String nullText = stringTable[2];
    /**
     * Formatted with no arguments for each index that gets no value; the default yields a blank
     * line.
     */
    protected String missingFormat = "";

    /**
     * Opens outputPath, writes the fixed header lines and returns the writer still open, so
     * exportTable can keep writing and closes it. On any exception the error is logged and null is
     * returned.
     */
    protected BufferedWriter writeHeader()
    {
        try
        {
            // Date.toString renders the current time in the JVM's default time zone.
            String localDate = (new Date()).toString();
            String subItemName = String.format(stringTable[6], columnName);
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));
            writer.write(stringTable[12]);
            writer.newLine();
            writer.write(stringTable[5]);
            writer.newLine();
            writer.write(stringTable[9] + localDate);
            writer.newLine();
            // Writing an empty string and then newLine produces a blank separator line between
            // header blocks.
            writer.write("");
            writer.newLine();
            writer.write(stringTable[11]);
            writer.newLine();
            writer.write(stringTable[3]);
            writer.newLine();
            writer.write("");
            writer.newLine();
            writer.write("");
            writer.newLine();
            writer.write(stringTable[10]);
            writer.newLine();
            writer.write(stringTable[8]);
            writer.newLine();
            writer.write(stringTable[7]);
            writer.newLine();
            writer.write("");
            writer.newLine();
            writer.write(stringTable[4]);
            writer.newLine();
            writer.write(subItemName);
            writer.newLine();
            writer.write("");
            writer.newLine();
            // Repeats the header's opening line, so the header is framed by the same line at top
            // and bottom.
            writer.write(stringTable[12]);
            writer.newLine();
            return writer;
        } catch (Exception ex)
        {
            ErrorLog.log(ex);
            return null;
        }
    }

    /**
     * Returns true once every metadata row has been written and the file closed; progress is
     * reported once per row.
     */
    @Override
    public boolean exportTable(ProgressListener2 progress)
    {
        // The static flag is read once, so a change during the export does not affect this run.
        boolean cancelled = CsvExportTask.cancelled;
        try
        {
            BufferedWriter writer;
            String tableName = stringTable[14];
            AppContext context = AppContext.getInstance();
            String callbackName = stringTable[23];
            // The column named here also supplies each entry's index value, which is used further
            // down to place entries in the output range.
            boolean success = context.getDataManager().getSchema().hasColumn(callbackName);
            int columnIndex;
            if (cancelled)
            {
                // With the flag set the column checks are skipped and the check result is used as index
                columnIndex = success ? 1 : 0;
            } else
            {
                if (!success)
                {
                    errorFlag = true;
                    errorMessage = stringTable[18];
                    return false;
                }
                success = context.getDataManager().getSchema().hasColumn(columnName);
                if (!success)
                {
                    errorFlag = true;
                    errorMessage = stringTable[18];
                    return false;
                }
                columnIndex = context.getDataManager().getSchema().getColumnIndex(columnName);
            }
            ColumnType columnType = context.getDataManager().getSchema().getColumnType(columnIndex);
            boolean usesShortColumns = columnType == ColumnType.Int || columnType == ColumnType.Short;
            // Both settings default to -99999. If both are missing, start equals max and the check
            // below rejects the export.
            int pbStartValue = context.getSettings().getInt(stringTable[25], -99999);
            int pbMaxValue = context.getSettings().getInt(stringTable[22], -99999);
            if (cancelled)
            {
                return ((pbStartValue & 1) != 0);
            }
            // The range must hold at least two indices; start 3 and max 3 is rejected even though
            // the loop could write one line.
            if (pbStartValue >= pbMaxValue)
            {
                errorFlag = true;
                errorMessage = stringTable[15];
                return false;
            }
            DataTable2 metadataTable = context.getTableLoader().loadTable(stringTable[19], tableName, 2000000);
            int levelIDColumn = metadataTable.getColumnIndex(stringTable[24]);
            int levelNameColumn = metadataTable.getColumnIndex(stringTable[17]);
            int levelAnnotationColumn = metadataTable.getColumnIndex(stringTable[13]);
            int levelIndexColumn = metadataTable.getColumnIndex(stringTable[20]);
            int i = 0;
            RenderContext renderContext = new RenderContext();
            writer = writeHeader();
            while (i < metadataTable.getRowCount())
            {
                int levelID = metadataTable.getInt(i, levelIDColumn);
                int levelNumber = metadataTable.getInt(i, levelNameColumn);
                int levelAnnotation = metadataTable.getInt(i, levelAnnotationColumn);
                int filterIndex = metadataTable.getInt(i, levelIndexColumn);
                renderContext.reset(false);
                // The same filterIndex is passed as both bounds, so each metadata row loads the
                // entries for a single index value.
                context.getDataManager().loadRange(renderContext, stringTable[20], filterIndex, filterIndex);

                // Used as a lookup from an entry's index value to its position in renderContext.
                Filter viewport = new Filter();
                int srIndexColumn = renderContext.getProperties().getIndex(stringTable[21], stringTable[23]);
                int srColumn = renderContext.getProperties().getIndex(stringTable[21], columnName);
                // -9999 means there is no annotation column to skip entries by
                int kfAnnotation = -9999;
                int j = 0;
                // The flag column is optional; when it is absent, kfAnnotation stays negative and
                // no entry is skipped by flag.
                if (renderContext.getProperties().contains(stringTable[21], stringTable[16]))
                {
                    kfAnnotation = renderContext.getProperties().getIndex(stringTable[21], stringTable[16]);
                }

                writer.write(String.format(rowFormat, levelNumber, levelID));
                writer.newLine();
                // Map each entry's index value to its position in the loaded range
                for (j = 0; j < renderContext.getCount(); ++j)
                {
                    int columnNoteIndex = renderContext.get(j).getValues().getInt(srIndexColumn);
                    viewport.put(columnNoteIndex, j);
                }
                // Each index from start through max writes exactly one line, so a block has max -
                // start + 1 lines after its heading; start 0 and max 4 give five lines.
                for (j = pbStartValue; j <= pbMaxValue; ++j)
                {
                    boolean isWritten = false;
                    if (viewport.containsKey(j))
                    {
                        int columnNoteIndex = viewport.get(j);
                        boolean done2 = false;
                        Callback sr = renderContext.get(columnNoteIndex);
                        // An entry whose flag is true is skipped and gets the missing-value line,
                        // the same as an absent index.
                        if (kfAnnotation >= 0)
                        {
                            done2 = sr.getValues().getBoolean(kfAnnotation);
                        }
                        if (!done2)
                        {
                            int note = renderContext.get(columnNoteIndex).getValues().getInt(srColumn);
                            // Values at or below -9998 are treated as missing
                            if (note > -9998)
                            {
                                writer.write(String.format(this.valueFormat, Integer.toString(note)));
                                isWritten = true;
                                writer.newLine();
                            }
                        }
                    }
                    if (!isWritten)
                    {
                        // Also reached when the index has an entry but its value is at or below
                        // -9998.
                        writer.write(String.format(this.missingFormat));
                        writer.newLine();
                    }
                }
                // Progress is computed before i is incremented. With four rows it reports 0, 25,
                // 50 and 75, never 100, inside the loop.
                progress.setProgress(100.0 * (i) / metadataTable.getRowCount());
                ++i;
            }
            writer.close();
            return true;
        } catch (Exception ex)
        {
            // The exception's message becomes errorMessage.
            ErrorLog.log(ex);
            errorMessage = ex.getMessage();
            errorFlag = true;
            return false;
        }
    }

    /**
     * Nothing to release here, because exportTable closes its writer itself.
     */
    @Override
    protected void cleanup()
    {
    }

    /**
     * Filled by the static initializer before any instance exists, so the field initializers and
     * constructor above can index into it. The shown code uses indices 0 through 25.
     */
    private static final String[] stringTable = new String[26];

    // Decodes the XOR-obfuscated string table
    static
    {
        for (int keyIndex = 0; keyIndex < stringTable.length; keyIndex++)
        {
            String encoded = "";
            char[] output = encoded.toCharArray();
            for (int index = 0, length = output.length; length > index; index++)
            {
                int cipher;
                // The key repeats every five characters. Character 7 uses the same key as
                // character 2 (81), and applying XOR again with the same key gives back the input.
                switch (index % 5)
                {
                    case 0:
                        cipher = 110;
                        break;
                    case 1:
                        cipher = 79;
                        break;
                    case 2:
                        cipher = 81;
                        break;
                    case 3:
                        cipher = 96;
                        break;
                    default:
                        cipher = 35;
                        break;
                }
                output[index] = (char) (output[index] ^ cipher);
            }
            // Interning lets equal entries share one String instance.
            stringTable[keyIndex] = (new String(output)).intern();
        }
    }
}
