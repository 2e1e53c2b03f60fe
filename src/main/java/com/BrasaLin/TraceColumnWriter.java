/*
 * Writes one text line per scanned sample of a single trace-table column to a BufferedWriter. The
 * constructor resolves the column by name, and scanStep reads the inherited scanner state
 * (rowTable, headerTable, row, headerRow, sampleIndex, coordinates, bins and the missing and
 * masked flags) on each call, then picks a line format from the option flags. scanFinished does
 * nothing, so flushing and closing the writer stay with the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;

public class TraceColumnWriter extends CurveOperationBase {
    protected int column;
    protected BufferedWriter writer;
    /**
     * For missing or masked samples, includeHeader writes -9999 in place of the value and
     * includeFooter drops the line; includeFooter also drops every negative value.
     */
    protected boolean includeHeader;
    protected boolean includeFooter;
    protected boolean useTimes;
    protected boolean flagged;
    protected boolean flagRow;
    /**
     * These indices are resolved lazily, with -9999 meaning not looked up yet; firstColumnIndex is
     * shared by the useTimes and flagged formats.
     */
    protected int firstColumnIndex;
    protected int secondColumnIndex;
    private static final String[] strings;
    
    @Override
    public void scanFinished() throws Exception {
    }
    
    public TraceColumnWriter(final ITraceTableScannerMonitor monitor, final ITraceTable table, final BufferedWriter writer, final String s, final boolean includeHeader, final boolean includeFooter, final boolean flagRow, final boolean useTimes, final boolean flagged) {
        this.firstColumnIndex = -9999;
        this.secondColumnIndex = -9999;
        try {
            this.flagRow = flagRow;
            this.useTimes = useTimes;
            this.flagged = flagged;
            this.includeHeader = includeHeader;
            this.includeFooter = includeFooter;
            this.monitor = monitor;
            this.writer = writer;
            // If this lookup throws, the exception is only logged and column stays 0, Java's
            // default for an int field.
            this.column = table.column_indexOfColumn(s);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public void scanStep() throws Exception {
        final boolean bypass = ExceptionMonitor.a != 0;
        try {
            float value = this.rowTable.getFloat(this.row, this.column);
            if (bypass) {
                if (this.missing) {
                    return;
                }
                String s = "";
                if (this.flagRow) {
                    s = String.format(TraceColumnWriter.strings[1], this.firstColumnIndex, this.sampleIndex, value);
                }
                this.writer.write(s);
                this.writer.newLine();
                return;
            }
            // Example with both flags set: a masked sample becomes -9999 but is then dropped
            // below, so the replacement only appears when includeFooter is off.
            if (this.missing || this.masked) {
                if (this.includeHeader) {
                    value = -9999.0f;
                }
                if (this.includeFooter) {
                    return;
                }
            }
            // This catches both genuine negative readings and the -9999 replacement set above.
            if (value < 0.0f && this.includeFooter) {
                return;
            }
            String s = "";
            // The formats are applied in order and each later one overwrites s, so flagged beats
            // useTimes, which beats flagRow; with none set, an empty line is still written.
            if (this.flagRow) {
                s = String.format(TraceColumnWriter.strings[3], (int) this.coordX, (int) this.coordY, (int) this.binX, (int) this.binY, value);
            }
            if (this.useTimes) {
                // The index is resolved only on first use, and later rows reuse the cached value.
                if (this.firstColumnIndex < 0) {
                    this.firstColumnIndex = this.headerTable.column_indexOfColumn(TraceColumnWriter.strings[0]);
                }
                if (this.secondColumnIndex < 0) {
                    this.secondColumnIndex = this.rowTable.column_indexOfColumn(TraceColumnWriter.strings[2]);
                }
                final int int1 = this.headerTable.getInt(this.headerRow, this.firstColumnIndex);
                s = String.format(TraceColumnWriter.strings[1], int1, this.rowTable.getInt(this.row, this.secondColumnIndex), value);
            }
            if (this.flagged) {
                if (this.firstColumnIndex < 0) {
                    this.firstColumnIndex = this.headerTable.column_indexOfColumn(TraceColumnWriter.strings[0]);
                }
                final int int2 = this.headerTable.getInt(this.headerRow, this.firstColumnIndex);
                s = String.format(TraceColumnWriter.strings[1], int2, this.sampleIndex, value);
            }
            this.writer.write(s);
            this.writer.newLine();
        }
        catch (Exception ex) {
            // The exception is logged and then rethrown so the scan still sees the failure.
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    // Decodes the obfuscated string table.
    static {
        final String[] array = new String[4];
        final String[] encoded = { "", "", "", "" };
        for (int n = 0; n < array.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int n3 = 0; n3 < charArray.length; ++n3) {
                charArray[n3] ^= " \u001dW2\u001e".charAt(n3 % 5);
            }
            array[n] = new String(charArray).intern();
        }
        strings = array;
    }
}
