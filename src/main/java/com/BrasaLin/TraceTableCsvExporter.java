/*
 * An AnalysisTask that writes the current data set's trace table to a delimited text file in a
 * project sub-directory. accepts deletes that sub-directory and creates it again, then hands off
 * to writeCsv. writeCsv writes a header line of column names, then one line per row, and reports
 * progress as it goes. On an exception both methods log it, copy its message into description, set
 * enabled and return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableCsvExporter extends AnalysisTask
{
    @Override
    protected void afterRead() {
    }

    protected boolean writeCsv(ItemContext progress)
    {
        // The stop flag is read once on entry, so a stop requested later during the export is not
        // seen by the checks below.
        boolean aborted = AppContext.stopRequested;
        try
        {
            progress.setStatus(strings[3]);
            AppContext2 ctx = AppContext2.instance();
            ITraceTable trace = ctx.dataSet().traceTable();

            String outDir = Tools_FileSystem.confirmSubDirectoryExists(ctx.projectPath(), strings[1]);
            // The path is the returned directory joined directly with strings[4]; no separator is
            // added here.
            String outPath = outDir + "" + strings[4];

            BufferedWriter writer = new BufferedWriter(new FileWriter(outPath));

            // If aborted is set, the header loop exits before the first column and the row loop
            // returns false at row 0, so nothing is written.
            header:
            {
                for (int i = 0; i < trace.column_count(); i++) {
                    if (aborted) break header;
                    // The separator goes before every column except the first, so a line with
                    // three columns holds two separators.
                    if (i > 0) writer.write(strings[2]);
                    writer.write(trace.column_name(i));
                }
                writer.newLine();
            }

            for (int i = 0; i < trace.rowCount(); i++) {
                if (aborted) return false;
                for (int j = 0; j < trace.column_count(); j++) {
                    if (j > 0) writer.write(strings[2]);
                    writer.write(trace.getString(i, j));
                }
                writer.newLine();
                // Progress is updated every 1000 rows; at row 2000 of 4999 it reports 100 * 2000 /
                // 5000 = 40.0, and the added 1 keeps the divisor above zero.
                if (i % 1000 == 0)
                    progress.setProgress(100.0 * i / (trace.rowCount() + 1L));
            }
            writer.close();
            return true;
        }
        catch (Exception exn)
        {
            ExceptionMonitor.add(exn);
            this.description = exn.getMessage();
            this.enabled = true;
            return false;
        }
    }

    @Override
    public boolean accepts(ItemContext progress)
    {
        try
        {
            AppContext2 ctx = AppContext2.instance();
            // The result is discarded, but if reaching the trace table throws, the export stops
            // before the directory is deleted.
            ctx.dataSet().traceTable();


            // Removing the sub-directory first means each export starts without files left from an
            // earlier run.
            Tools_FileSystem.deletePathIfExists(ctx.projectPath() + "" + strings[1]);

            String outDir = Tools_FileSystem.confirmSubDirectoryExists(ctx.projectPath(), strings[1]);
            String outPath = outDir + "" + strings[0];


            // The result of writeCsv becomes this task's result.
            if (!writeCsv(progress)) return false;
            return true;
        }
        catch (Exception exn)
        {
            ExceptionMonitor.add(exn);
            this.description = exn.getMessage();
            this.enabled = true;
            return false;
        }
    }

public TraceTableCsvExporter()
{
    boolean _interrupt_checked = AppContext.stopRequested;
    this.visible = true;
    this.name = strings[5];
    this.required = false;
    this.maxLength = 512;
    if (_interrupt_checked) ++AppContext2.checkCount;
}

private static final String[] strings;
    
static
{
    String[] temp = new String[6];
    int i = 0;
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    strings = temp;
}

    // strings are stored XOR-masked with a repeating five-value key
    private static String unmask(String s) {
        // The key depends on position modulo 5, so position 3 uses 38.
        char[] cs = s.toCharArray();
        for (int n = 0; n < cs.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 33;
                    break;
            }
            cs[n] = (char) (cs[n] ^ key);
        }
        return new String(cs).intern();
    }
}
