/*
 * Writes one text line per scan step to a BufferedWriter, combining a float read from the value
 * table with key values from up to two other tables. The constructor stores the switches and
 * resolves the value column once. Each scanStep call then reads the value, applies the flag and
 * negative filters, builds the line from whichever format switch is set, and writes it. Column
 * indexes are looked up by name on first use and cached in fields, with a negative value meaning
 * not yet resolved. Errors go to ExceptionMonitor: the constructor swallows them, while scanStep
 * also rethrows them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;

public class TraceTableRowWriter extends BaseColumnUpdater
{
    /**
     * Resolved by name against the source table passed to the constructor, but read from
     * valueTable in scanStep.
     */
    protected int valueColumn;

    /**
     * The writer is neither flushed nor closed here.
     */
    @Override
    public void scanFinished() throws Exception
    {

    }

    /**
     * Any negative value means unresolved. The formatSecond and formatThird branches both look up
     * the same name on firstTable, so one cache serves both, and later rows reuse the index.
     */
    protected int cachedNameColumn = -9999;

    /**
     * Resolved on valueTable, and only by the formatSecond branch.
     */
    protected int cachedValueColumn = -9999;

    protected BufferedWriter writer;

    protected boolean checkX;
    protected boolean skipNegative;

    protected boolean formatFirst;
    protected boolean formatSecond;
    protected boolean formatThird;
    protected boolean formatFourth;
    protected boolean formatFifth;

    private static final String[] columnNames;

    public TraceTableRowWriter(ITraceTableScannerMonitor monitor, ITraceTable source, BufferedWriter writer, String valueColumn, boolean checkX, boolean skipNegative, boolean formatFirst, boolean formatSecond, boolean formatThird, boolean formatFourth, boolean formatFifth)
    {
        try
        {
            this.formatFirst = formatFirst;
            this.formatSecond = formatSecond;
            this.formatThird = formatThird;
            this.formatFourth = formatFourth;
            this.formatFifth = formatFifth;
            this.checkX = checkX;
            this.skipNegative = skipNegative;
            this.monitor = monitor;
            this.writer = writer;
            // If this lookup throws, the exception is recorded and the object is still built, with
            // valueColumn left at its default of 0.
            this.valueColumn = source.column_indexOfColumn(valueColumn);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void scanStep() throws Exception
    {
        try
        {
            // The value is read before the flag check so that checkX can replace it.
            float count = valueTable.getFloat(valueRow, valueColumn);

            // Flagged rows are either marked with -9999 or skipped
            if (invalidFlag || ignoreFlag)
            {
                // With checkX set and skipNegative clear, a flagged row is written with a count of
                // -9999. With skipNegative set, the row is dropped whatever checkX is.
                if (checkX) count = -9999;
                if (skipNegative) return;
            }
            // For example, -0.5 is skipped, while 0 is kept.
            if (count < 0 && skipNegative) return;

            // If no format switch is set, an empty line is still written.
            String content = "";


            // The switches are tested in order, and each one overwrites content, so when several
            // are set the last true one decides the line.
            if (formatFirst)
            {

                // The base-class values are truncated by the int casts, so 3.9 becomes 3.
                content = String.format(
                        columnNames[5],
                        (int) firstExtraValue, (int) firstKeyValue, (int) secondExtraValue, (int) secondKeyValue, count);
            }

            if (formatSecond)
            {

                if (cachedNameColumn < 0) cachedNameColumn = firstTable.column_indexOfColumn(columnNames[2]);
                if (cachedValueColumn < 0) cachedValueColumn = valueTable.column_indexOfColumn(columnNames[0]);

                content = String.format(columnNames[4],
                        firstTable.getInt(firstRow, cachedNameColumn),
                        valueTable.getInt(valueRow, cachedValueColumn),
                        count);
            }

            if (formatThird)
            {

                if (cachedNameColumn < 0) cachedNameColumn = firstTable.column_indexOfColumn(columnNames[2]);

                content = String.format(
                        columnNames[4],
                        firstTable.getInt(firstRow, cachedNameColumn),
                        valueKey,
                        count);
            }

            if (formatFourth)
            {

                // These base-class index fields use the same lazy, negative-means-unresolved
                // caching as the fields above.
                if (firstKeyColumn < 0) firstKeyColumn = firstTable.column_indexOfColumn(columnNames[1]);
                if (secondKeyColumn < 0) secondKeyColumn = secondTable.column_indexOfColumn(columnNames[1]);

                content = String.format(columnNames[4],
                        firstTable.getInt(firstRow, firstKeyColumn),
                        secondTable.getInt(secondRow, secondKeyColumn),
                        count);
            }

            if (formatFifth)
            {

                if (firstExtraColumn < 0) firstExtraColumn = firstTable.column_indexOfColumn(columnNames[3]);
                if (firstKeyColumn < 0) firstKeyColumn = firstTable.column_indexOfColumn(columnNames[1]);
                if (secondExtraColumn < 0) secondExtraColumn = secondTable.column_indexOfColumn(columnNames[3]);
                if (secondKeyColumn < 0) secondKeyColumn = secondTable.column_indexOfColumn(columnNames[1]);

                content = String.format(columnNames[5],
                        firstTable.getInt(firstRow, firstExtraColumn),
                        firstTable.getInt(firstRow, firstKeyColumn),
                        secondTable.getInt(secondRow, secondExtraColumn),
                        secondTable.getInt(secondRow, secondKeyColumn),
                        count);
            }

            writer.write(content);

            writer.newLine();

        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            // The exception is recorded first and then rethrown, so the caller of scanStep still
            // sees the failure.
            throw e;
        }
    }

    static
    {
        // Decodes the XOR-obfuscated string table
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++)
        {
            char[] arrayOfChar = encoded[index].toCharArray();


            for (int i = 0, arrayLength = arrayOfChar.length; i < arrayLength; i++)
            {
                char currentChar = arrayOfChar[i];
                int newChar = currentChar;

                // The key for each character is chosen by its position modulo 5, so positions 0
                // and 5 use the same key.
                switch (i % 5)
                {

                    case 0:

                        newChar = newChar ^ 39;
                        break;
                    case 1:

                        newChar = newChar ^ 72;
                        break;
                    case 2:

                        newChar = newChar ^ 6;
                        break;
                    case 3:

                        newChar = newChar ^ 41;
                        break;
                    default:

                        newChar = newChar ^ 104;
                }


                arrayOfChar[i] = (char) newChar;
            }

            // Interning makes equal strings share a single instance.
            decoded[index] = new String(arrayOfChar).intern();

        }

        // The order of entries matters: entries 0 to 3 are used as column names, entry 4 as a
        // three-argument format, and entry 5 as a five-argument format.
        columnNames = decoded;
    }
}
