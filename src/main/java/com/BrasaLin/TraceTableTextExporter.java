/*
 * Writes the project's trace table to a text file in a subdirectory of the project path. The file
 * has a header line of column names, each with a suffix by column type, then one line per row
 * built from getString for every column. A separator is written between columns but not before the
 * first. Progress is reported every 1000 rows, and a stop flag copied at the start of execute can
 * end either loop.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableTextExporter extends AbstractWorkerTask
{
    /**
     * execute copies this flag into a local when it starts, so setting it during a run does not
     * affect that run.
     */
    public static boolean stopRequested;
    
    public TraceTableTextExporter()
    {
        this.running = true;
        this.name = TraceTableTextExporter.strings[8];
        this.completed = false;
        this.capacity = 512;
    }
    
    @Override
    protected void onReadComplete() {
    }
    
    @Override
    public boolean execute(final IProgressMonitor progressMonitor) {
        final boolean stopRequested = TraceTableTextExporter.stopRequested;
        try {
            // The base file name comes from the application parameters, with a default taken from
            // the string table.
            final String baseName = AppContext.getInstance().getParameters().string_get(TraceTableTextExporter.strings[7], TraceTableTextExporter.strings[0]);
            final AppContext context = AppContext.getInstance();
            final ITraceTable traceTable = context.traceData().traceTable();
            // The path is the ensured subdirectory, then the base name, then a suffix from the
            // string table.
            final String fileName = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), TraceTableTextExporter.strings[2]) + "" + baseName + TraceTableTextExporter.strings[4];
            progressMonitor.setMessage_Level1(TraceTableTextExporter.strings[6]);
            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileName));
            for (int i = 0; i < traceTable.column_count(); ++i) {
                if (stopRequested) {
                    break;
                }
                // Starting at the second column keeps a separator from leading the line.
                if (i >= 1) {
                    bufferedWriter.write("");
                }
                String columnHeader = traceTable.column_name(i);
                // A column has one type, so at most one suffix is added; types other than Int,
                // Float and Double get none.
                if (traceTable.column_type(i) == DataType.Int) {
                    columnHeader += TraceTableTextExporter.strings[5];
                }
                if (traceTable.column_type(i) == DataType.Float) {
                    columnHeader += TraceTableTextExporter.strings[3];
                }
                if (traceTable.column_type(i) == DataType.Double) {
                    columnHeader += TraceTableTextExporter.strings[1];
                }
                bufferedWriter.write(columnHeader);
            }
            bufferedWriter.newLine();
            for (int j = 0; j < traceTable.rowCount(); ++j) {
                // A stop during the rows returns false after the header line and any earlier rows
                // have been written.
                if (stopRequested) {
                    return false;
                }
                for (int k = 0; k < traceTable.column_count(); ++k) {
                    if (k >= 1) {
                        bufferedWriter.write("");
                    }
                    bufferedWriter.write(traceTable.getString(j, k));
                }
                bufferedWriter.newLine();
                // Progress is reported on row 0 and every 1000th row after it. Dividing by
                // rowCount + 1 keeps the value below 100; for example, row 5000 of 9999 rows gives
                // 100 × 5000 / 10000 = 50.
                if (j % 1000 == 0) {
                    progressMonitor.setPercentDone(100.0 * j / (traceTable.rowCount() + 1L));
                }
            }
            bufferedWriter.close();
            return true;
        }
        catch (Exception ex) {
            // Any failure, including failure to open the file, is recorded with ExceptionMonitor
            // and its message. The task is then flagged failed and execute returns false.
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
    }
    
    private static final String[] strings;
    
    static {
        // Decodes the string table with a repeating five-value XOR key.
        final String[] encoded = { "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[9];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
                final int keyIndex = i % 5;
                charArray[i] = (char)(charArray[i] ^ ((keyIndex != 0) ? ((keyIndex != 1) ? ((keyIndex != 2) ? ((keyIndex != 3) ? 33 : 103) : 12) : 11) : 95));
            }
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
