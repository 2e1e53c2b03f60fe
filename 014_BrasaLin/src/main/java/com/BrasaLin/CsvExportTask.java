/*
 * Writes every row of the current project's trace table to a text file under a subdirectory of the
 * project folder, with one header line followed by one line per row. execute builds the path and
 * writes the column names, adding a suffix chosen by each column's data type. It then writes every
 * cell through getString, row by row, and reports progress to the monitor along the way. Any
 * exception ends the export and is recorded in ExceptionMonitor. It also sets failureReason and
 * failed, so the caller gets false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExportTask extends ProgressTask {
    public CsvExportTask() {
        this.cancellable = true;
        this.name = labels[8];
        this.showProgressDialog = false;
        this.errorLogMaximumEntries = 512;
    }

    @Override
    protected void onReadComplete() {
    }

    @Override
    public boolean execute(IProgressMonitor monitor) {
        try {
            String filename = Settings3.string_get(labels[5], labels[4]);

            AppContext context = AppContext.getInstance();
            ITraceTable traceTable = context.getTraceData().traceTable();
            // confirmSubDirectoryExists returns the directory path used as the prefix. The file
            // name read from Settings3 and the extension label are appended directly onto it.
            String path = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), labels[2]);
            path = path + "" + filename + labels[3];

            monitor.setMessage_Level1(labels[7]);

            BufferedWriter bw = new BufferedWriter(new FileWriter(path));

            // Header pass: Int, Float and Double columns each get their own suffix label appended,
            // so the column type is kept in the header line. Columns of any other type keep the
            // bare name.
            for (int col = 0; col < traceTable.column_count(); col++) {
                if (col >= 1) {
                    bw.write("");
                }
                String name = traceTable.column_name(col);

                if (traceTable.column_type(col) == DataType.Int) {
                    name = name + labels[6];
                }
                if (traceTable.column_type(col) == DataType.Float) {
                    name = name + labels[0];
                }
                if (traceTable.column_type(col) == DataType.Double) {
                    name = name + labels[1];
                }

                bw.write(name);
            }

            bw.newLine();

            // Data rows follow the header in the same column order, so each value lines up with
            // its name.
            for (int row = 0; row < traceTable.rowCount(); row++) {
                for (int col = 0; col < traceTable.column_count(); col++) {
                    if (col >= 1) {
                        bw.write("");
                    }
                    bw.write(traceTable.getString(row, col));
                }

                bw.newLine();
                // Progress is reported only on every thousandth row, starting with row 0. The
                // divisor is rowCount plus one, so for 4999 rows, row 1000 gives 100*1000/5000 =
                // 20 percent, and the loop never reports 100.
                if (row % 1000 == 0) {
                    double progress = 100.0D * row / (traceTable.rowCount() + 1L);
                    monitor.setPercentDone(progress);
                }
            }

            bw.close();

            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);

            this.failureReason = e.getMessage();

            this.failed = true;

            return false;
        }
    }

    private static final String[] labels;

    // Decodes the obfuscated label strings.
    static {
        // Each label is built by XOR-ing every character with one of five keys picked by its
        // position modulo 5, then interned. This fills labels before any constructor indexes into
        // it.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        labels = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 98;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            labels[n] = new String(chars).intern();
        }
    }
}
