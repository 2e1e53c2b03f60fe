/*
 * Prepares the trace table for a SEG-Y import as a progress task. execute takes the loaded files
 * from the shared AppContext and requires exactly one, and its seismic file must be compressed. It
 * then totals the trace counts of the Segy list and refuses the import when the existing rows plus
 * the new traces would pass two billion. On success it grows the trace table, builds parsers over
 * the shot and receiver tables and records the new row count. Any exception is passed to
 * ExceptionMonitor and reported as failure.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParser;
import com.SoldeBex.Seismic.CompressedSeismicFile;
import com.SoldeBex.Seismic.ISeismicFile;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class SeismicImporter extends ProgressTask {

    public Segy_Dictionary dictionary = new Segy_Dictionary();
    /**
     * execute only reads this list, adding up traceCount for each entry to size the trace table.
     */
    public ArrayList<Segy> segys = new ArrayList<>();

    public int counter = 1;
    protected long rowTotal;
    protected TableParser shotParser, receiverParser;

    private static final String[] strings = {
        decode(""),
        decode("")
    };

    // Reverses the XOR encoding of the embedded strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SeismicImporter() {
        cancelled = true;
        taskName = strings[0];
        paused = false;
        logLimit = 512;
        enabled = true;
        modified = false;
    }

    @Override
    public boolean execute(IProgressMonitor listener) {

        int go = ExceptionMonitor.a;

        try {

            SeismicFileInfo item;
            CompressedSeismicFile file;
            ArrayList items;
            Object selected;
            int index;
            ISeismicFile tempFile;
            long rowCount, sum, tempLong;
            AppContext context;

            context = AppContext.getInstance();
            items = context.getLoadedFiles();

            if (go != 0) {
                selected = items;
            }
            else {

                // Exactly one loaded file is needed. Zero files or several files show an error
                // dialog and abort.
                if (items.size() != 1) {

                    JOptionPane.showMessageDialog(null, strings[1], strings[1], JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                selected = items.get(0);
            }
            item = (SeismicFileInfo)selected;

            tempFile = item.seismicFile;
            // Only compressed seismic files are accepted. Any other file type gets the same error
            // dialog.
            if (go == 0 && !(tempFile instanceof CompressedSeismicFile)) {

                JOptionPane.showMessageDialog(null, strings[1], strings[1], JOptionPane.ERROR_MESSAGE);
                return false;
            }

            file = (CompressedSeismicFile)tempFile;
            index = item.fileFormat;
            rowCount = context.dataset().traceTable().rowCount();
            sum = 0;

            for(Segy segy : segys) {

                sum += segy.traceCount();

                if (go != 0) return true;
            }

            tempLong = sum + rowCount;
            // This is a three-way comparison against the limit. A total of 1,999,999,999 gives -1,
            // exactly 2,000,000,000 gives 0 and anything larger gives 1, so a table that reaches
            // the limit exactly is still allowed.
            int comparison = tempLong < 2000000000L ? -1 : tempLong == 2000000000L ? 0 : 1;

            if (go != 0) return (comparison & 1) != 0;

            // The import is rejected without a dialog. For example, 1,500,000,000 existing rows
            // plus 600,000,000 new traces gives 2,100,000,000, which makes this return false.
            if (comparison > 0) return false;

            // Rows for all new traces are appended before the parsers are built. rowTotal is read
            // afterwards, so it includes the appended rows.
            context.dataset().traceTable().addRows(sum);
            shotParser = new TableParser(context.shotTable(), false);
            receiverParser = new TableParser(context.receiverTable(), false);
            rowTotal = context.dataset().traceTable().rowCount();
            return true;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
        return false;
    }
}
