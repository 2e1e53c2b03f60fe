/*
 * Checks and sizes an import of the Segy files in segys into the one loaded seismic file. execute
 * requires exactly one loaded file, and that file must be a CompressedSeismicFile. It sums the
 * trace counts of segys and refuses when the trace table would pass 2,000,000,000 rows. Otherwise
 * it calls addRows with the new count, builds parsers over the shot and receiver tables, and
 * records the resulting row count. Callers must fill segys before execute runs. The constructor
 * sets up a modal, non-cancellable, non-repeatable task that shows progress.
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

public class SegyImporter extends ProgressTask {
    public Segy_Dictionary dictionary;
    public ArrayList<Segy> segys;
    public int fileIndex;
    /**
     * The trace table's row count read after addRows; only a successful execute sets it.
     */
    protected long totalTraceRows;
    protected TableParser shotParser;
    protected TableParser receiverParser;
    private static final String[] messages;

    static {
        // The stored texts are XOR-masked with a repeating five-value key
        final String[] masked = { "", "" };
        messages = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            final char[] chars = masked[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                final int mask;
                switch (position % 5) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            messages[index] = new String(chars).intern();
        }
    }

    public SegyImporter() {
        this.dictionary = new Segy_Dictionary();
        this.segys = new ArrayList<Segy>();
        this.fileIndex = 1;
        this.showProgress = true;
        this.title = messages[1];
        this.cancellable = false;
        this.blockSize = 512;
        this.modal = true;
        this.repeatable = false;
    }

    @Override
    public boolean execute(IProgressMonitor progressMonitor) {
        final boolean shortCircuit = ExceptionMonitor.a != 0;
        try {
            final AppContext instance = AppContext.getInstance();
            final ArrayList<SeismicFileInfo> selectedEntries = instance.getLoadedFiles();
            final Object selected;
            if (shortCircuit) {
                selected = selectedEntries;
            }
            else {
                // Both this count check and the type check below show messages[0] as title and
                // text, with type 0, which is JOptionPane.ERROR_MESSAGE. They return false before
                // the trace table is touched.
                if (selectedEntries.size() != 1) {
                    JOptionPane.showMessageDialog(null, messages[0], messages[0], 0);
                    return false;
                }
                selected = selectedEntries.get(0);
            }
            final SeismicFileInfo ensembleEntry = (SeismicFileInfo) selected;
            final ISeismicFile seismicFile = ensembleEntry.seismicFile;
            if (!shortCircuit && !(seismicFile instanceof CompressedSeismicFile)) {
                JOptionPane.showMessageDialog(null, messages[0], messages[0], 0);
                return false;
            }
            final CompressedSeismicFile compressedSeismicFile = (CompressedSeismicFile) seismicFile;
            final int index = ensembleEntry.fileFormat;
            final long rowCount = instance.dataset().traceTable().rowCount();
            long newTraceCount = 0L;
            // The sum is kept in a long, so many large files cannot overflow an int total.
            for (Segy segy : this.segys) {
                newTraceCount += segy.traceCount();
                if (shortCircuit) {
                    return true;
                }
            }
            // Refuse imports that would push the trace table past 2,000,000,000 rows
            final long totalRows = newTraceCount + rowCount;
            // Maps the total to -1, 0 or 1 in the manner of Long.compare. Exactly 2,000,000,000
            // rows is allowed and one more is refused; for example, 1,999,999,000 existing rows
            // plus 1,000 new ones gives 0 and proceeds.
            final int comparison = totalRows < 2000000000L ? -1 : (totalRows == 2000000000L ? 0 : 1);
            if (shortCircuit) {
                return (comparison & 0x1) != 0x0;
            }
            if (comparison > 0) {
                return false;
            }
            // Rows are added before the parsers are built and before the count is read, so
            // totalTraceRows includes them. With 500 existing rows and 300 new, the count becomes
            // 800 if addRows appends that many.
            instance.dataset().traceTable().addRows(newTraceCount);
            this.shotParser = new TableParser(instance.shotTable(), false);
            this.receiverParser = new TableParser(instance.receiverTable(), false);
            this.totalTraceRows = instance.dataset().traceTable().rowCount();
            return true;
        }
        catch (Exception ex2) {
            // Any exception goes to ExceptionMonitor and execute returns false. Anything already
            // done before the failure, such as rows already added or parsers already built, stays
            // as it is.
            ExceptionMonitor.add(ex2);
            return false;
        }
    }

}
