package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;

/**
 * Scan step that writes one formatted line per scanned row to a BufferedWriter.
 * The constructor sets up which columns to send to the BufferedWriter instance.
 */
public class TraceTableWriter extends TraceTableScanTask{

    protected int cachedIndexA = -9999, cachedIndexB = -9999, columnIndex;  // cached column lookups
    protected BufferedWriter writer;
    protected boolean skipNegativeFloat;
    protected boolean skipNegativeValue;

    protected boolean writeFullRow;
    protected boolean writeFirstIndexPair;
    protected boolean writeSecondIndexPair;
    protected boolean writeAltRow;
    protected boolean writeSecondTable;

    // string constants, XOR-decoded when the class is loaded
    private static final String[] ENCODED_STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        return new String(chars).intern();
    }


    /**
     * this constructor determines what columns and other details to write
     * @param scannerMonitor monitor of the scan
     * @param table table used to look up the value column
     * @param w destination of the written lines
     * @param column_ID name of the value column
     * @param skipNegative1 set value to -9999 on excluded rows
     * @param skipNegative2 skip excluded rows and negative values
     * @param full write full row
     * @param first write two index columns
     * @param second write two index columns
     * @param alt write two index columns from the trace and part tables
     * @param table2 also write values from second table
     */
    public TraceTableWriter(ITraceTableScannerMonitor scannerMonitor, ITraceTable table, BufferedWriter w, String column_ID, boolean skipNegative1, boolean skipNegative2, boolean full, boolean first, boolean second, boolean alt, boolean table2) {
        try {
            // save flags etc in instance fields
            this.writeFullRow = full;
            this.writeFirstIndexPair = first;
            this.writeSecondIndexPair = second;
            this.writeAltRow = alt;
            this.writeSecondTable = table2;
            this.skipNegativeFloat = skipNegative1;
            this.skipNegativeValue = skipNegative2;

            // assignments:
            this.monitor = scannerMonitor;
            this.writer = w;
            this.columnIndex = table.column_indexOfColumn(column_ID); // we are reading and writing this column
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    /**
     * implement interface and abstract method (empty)
     */
    @Override
    public void scanFinished() throws Exception {
        // nothing to do in this class
    }

    /**
     * implement interface and abstract method
     */
    @Override
    public void scanStep() throws Exception {
        try {
            float f = valueTable.getFloat(valueRow, this.columnIndex);
            String line = "";

            // excluded rows are either set to -9999 or skipped
            if(rowExcluded || columnExcluded) {
                if(skipNegativeFloat) f = -9999; // set value to -9999
                if(skipNegativeValue) return;
            }
            if(skipNegativeValue) if(f < 0) return;

            // each enabled format replaces the line built before it
            if(writeFullRow)
                line = String.format(ENCODED_STRINGS[5], (int) scanTrace, (int) scanPart, (int) scanTraceCount, (int) scanPartCount, f);

            if(writeFirstIndexPair) {
                if(cachedIndexA < 0) this.cachedIndexA = traceTable.column_indexOfColumn(ENCODED_STRINGS[4]);
                int Trace, Part;
                if(cachedIndexB < 0) this.cachedIndexB = valueTable.column_indexOfColumn(ENCODED_STRINGS[0]);
                Trace = traceTable.getInt(traceRow, cachedIndexA);
                Part = valueTable.getInt(valueRow, cachedIndexB);
                line = String.format(ENCODED_STRINGS[3], Trace, Part, f);
            }

            if(writeSecondIndexPair) {
                if(cachedIndexA < 0) this.cachedIndexA = traceTable.column_indexOfColumn(ENCODED_STRINGS[4]);
                int Trace;
                Trace = traceTable.getInt(traceRow, cachedIndexA);
                line = String.format(ENCODED_STRINGS[3], Trace, scanColumn, f);
            }

            if(writeAltRow) {
                if(traceKeyColumn < 0) traceKeyColumn = traceTable.column_indexOfColumn(ENCODED_STRINGS[1]);
                if(partKeyColumn < 0) partKeyColumn = partTable.column_indexOfColumn(ENCODED_STRINGS[1]);
                int Trace = traceTable.getInt(traceRow, traceKeyColumn);
                int Part = partTable.getInt(partRow, partKeyColumn);
                line = String.format(ENCODED_STRINGS[3], Trace, Part, f);
            }

            if(writeSecondTable) {
                if(traceExtraColumn < 0) traceExtraColumn = traceTable.column_indexOfColumn(ENCODED_STRINGS[2]);
                if(traceKeyColumn < 0) traceKeyColumn = traceTable.column_indexOfColumn(ENCODED_STRINGS[1]);
                if(partExtraColumn < 0) partExtraColumn = partTable.column_indexOfColumn(ENCODED_STRINGS[2]);
                if(partKeyColumn < 0) partKeyColumn = partTable.column_indexOfColumn(ENCODED_STRINGS[1]);
                int ZPosIndex = traceTable.getInt(traceRow, traceExtraColumn);
                int TraceIndex = traceTable.getInt(traceRow, traceKeyColumn);
                int OffsetIndex = partTable.getInt(partRow, partExtraColumn);
                int PartIndex = partTable.getInt(partRow, partKeyColumn);
                line = String.format(ENCODED_STRINGS[5], ZPosIndex, Integer.valueOf(TraceIndex).intValue(), OffsetIndex, PartIndex, f);
            }

            // write the line
            this.writer.write(line);
            this.writer.newLine();
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
            throw x;
        }
    }
}
