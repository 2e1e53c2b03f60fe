/*
 * Exports the table exposed by the source's IndexResolver as a delimited text file under the
 * application's base directory, reporting progress as it goes. execute creates the output
 * directory and then calls writeCsv. writeCsv writes one header line and then one line per row,
 * placing the separator held in strings[1] between fields. Failures are logged to ExceptionMonitor
 * and recorded in errorMessage and failed rather than thrown.
 */
package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.IndexResolver;

public class CsvExportTask extends BaseTask
{
    /**
     * The static initializer fills this before any instance exists. By usage, index 0 is the
     * title, 1 the field separator, 2 the status text and 4 the output subdirectory; 3 and 5 are
     * appended to file names.
     */
    private static final String[] strings;

    static
    {
        strings = new String[6];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
    }

    // Reverses the XOR scrambling of the embedded strings
    private static String decode(String text)
    {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so indexes
        // 0, 5 and 10 share a key. Interning makes equal results the same String instance.
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public CsvExportTask()
    {
        super();

        reportsProgress = true;
        super.title = strings[0];
        silent = false;
        bufferSize = 512;

        if(AppContext.trackingEnabled)
            ImportTask.sentinel++;
    }

    @Override
    protected void reset()
    {
    }

    /**
     * The path is the base directory joined with the subdirectory, followed by the suffix in
     * strings[3]. Every header and cell goes through one BufferedWriter, and the method returns
     * true once the loops finish and the writer is closed.
     */
    protected boolean writeCsv(ProgressListener pl)
    {
        try
        {
            pl.setStatus(strings[2]);

            AppContext ctx = AppContext.get();
            IndexResolver data = ctx.getSource().getResolver();
            String temp = FileUtil.join(ctx.getBaseDirectory(), strings[4]);
            String fileName = temp + "" + strings[3];
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));

            for(int i = 0; i < data.columnCount() && ImportTask.sentinel == 0; i++)
            {
                // The separator goes before every field except the first, so a three-column line
                // holds two separators.
                if(i >= 1)
                    writer.write(strings[1]);
                writer.write(data.header(i));
            }
            writer.newLine();

            for(int i = 0; i < data.rowCount() && ImportTask.sentinel == 0; i++)
            {
                for(int j = 0; j < data.columnCount() && ImportTask.sentinel == 0; j++)
                {
                    if(j >= 1)
                        writer.write(strings[1]);
                    writer.write(data.cell(i, j));
                }
                writer.newLine();

                // Progress updates on row 0 and then on every 1000th row. With 4999 rows, row 2000
                // reports 100.0 * 2000 / 5000 = 40.0; the long addition keeps rowCount + 1 from
                // overflowing int.
                if(i % 1000 == 0)
                    pl.setProgress(100.0 * i / (data.rowCount() + 1L));
            }
            writer.close();

            return true;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            errorMessage = ex.getMessage();
            failed = true;
        }

        return false;
    }

    @Override
    public boolean execute(ProgressListener pl)
    {
        try
        {
            AppContext ctx = AppContext.get();
            IndexResolver data = ctx.getSource().getResolver();
            // The directory must exist before writeCsv opens its file inside it, because
            // FileWriter does not create missing parent directories.
            FileUtil.createDirectories(ctx.getBaseDirectory() + "" + strings[4]);
            String temp = FileUtil.join(ctx.getBaseDirectory(), strings[4]);
            String fileName = temp + "" + strings[5];
            if (!writeCsv(pl)) return false;
            return true;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            errorMessage = ex.getMessage();
            failed = true;
        }

        return false;
    }
}
