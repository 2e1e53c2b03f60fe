/*
 * Exports the shot table as plain text: for each row whose flag column is not set, the shot's
 * ensemble is loaded and written as one row line followed by one line per trace, each line made of
 * space-separated values. When limitsEnabled is true, applyLimits first rewrites one header value
 * in every trace of the loaded ensemble from two level fields and the three thresholds, using two
 * ColumnState helpers that are reused across traces and shots. Every column key comes from the
 * static strings table, which must be filled before any instance is built. Exceptions go to
 * ExceptionMonitor, and exportEnsembles also reports them through failed and errorMessage.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableExporter extends AbstractTask {
    /**
     * Lookup keys, prefixes and the title used by the class, indexed 0 to 17 and filled once when
     * the class loads.
     */
    private static final String[] strings;

    static {
        // Decodes 18 entries in order, one per pass of the outer loop; state starts at -1 and
        // rises by one per pass, so the pass with state s stores into index s + 1.
        String[] result = new String[18];
        String[] destination;
        destination = result;
        int i = 0;
        String string = "";
        int noEncryptionState = -1;
        for (;;) {
            int state = noEncryptionState;
            int count;
            char[] charArray;
            int j = (charArray = string.toCharArray()).length;
            // Each character is XORed with one of five keys picked by its position modulo 5, so
            // the same code both encodes and decodes.
            for (int index = 0; (count = j) > index; ++index) {
                char[] charArray3 = charArray;
                int n2 = index;
                int key;
                switch (index % 5) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 45;
                        break;
                }
                charArray3[n2] = (char) (charArray3[n2] ^ key);
            }
            // Interning lets the decoded keys share storage with equal string literals elsewhere
            // in the program.
            final String string3 = new String(charArray).intern();
            j = count;
            Label_1769:
            {
                // Every case except 16 stores the decoded entry, sets the next index and state and
                // starts another pass; case 16 stores index 17 and leaves the labelled block,
                // which reaches the outer break.
                switch (state) {
                    // Only the first pass lands here, because state -1 matches no case label; it
                    // stores index 0 and moves to state 0.
                    default: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 1;
                        noEncryptionState = 0;
                        continue;
                    }
                    case 0: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 2;
                        noEncryptionState = 1;
                        continue;
                    }
                    case 1: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 3;
                        noEncryptionState = 2;
                        continue;
                    }
                    case 2: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 4;
                        noEncryptionState = 3;
                        continue;
                    }
                    case 3: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 5;
                        noEncryptionState = 4;
                        continue;
                    }
                    case 4: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 6;
                        noEncryptionState = 5;
                        continue;
                    }
                    case 5: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 7;
                        noEncryptionState = 6;
                        continue;
                    }
                    case 6: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 8;
                        noEncryptionState = 7;
                        continue;
                    }
                    case 7: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 9;
                        noEncryptionState = 8;
                        continue;
                    }
                    case 8: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 10;
                        noEncryptionState = 9;
                        continue;
                    }
                    case 9: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 11;
                        noEncryptionState = 10;
                        continue;
                    }
                    case 10: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 12;
                        noEncryptionState = 11;
                        continue;
                    }
                    case 11: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 13;
                        noEncryptionState = 12;
                        continue;
                    }
                    case 12: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 14;
                        noEncryptionState = 13;
                        continue;
                    }
                    case 13: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 15;
                        noEncryptionState = 14;
                        continue;
                    }
                    case 14: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 16;
                        noEncryptionState = 15;
                        continue;
                    }
                    case 15: {
                        destination[i] = string3;
                        destination = result;
                        string = "";
                        i = 17;
                        noEncryptionState = 16;
                        continue;
                    }
                    case 16: {
                        destination[i] = string3;
                        break Label_1769;
                    }
                }
            }
            break;
        }
        // Only after this assignment do the constructor's title and the column lookups have their
        // keys.
        strings = result;
    }

    /**
     * Switches exportEnsembles between writing header values as loaded and writing them after
     * applyLimits has replaced one value in each trace.
     */
    public boolean limitsEnabled = false;
    /**
     * Path of the text file; FileWriter replaces any existing file there, and a null or unwritable
     * path makes the export fail before any row is read.
     */
    public String outputPath;
    /**
     * Three divisors for the corrected value; they are also copied into both ColumnState point
     * arrays on each applyLimits call.
     */
    public double threshold1 = 3000.0d;
    public double threshold2 = 6000.0d;
    public double threshold3 = 8000.0d;
    public double referenceLevel = 0.0d;
    /**
     * With the defaults, the second gradient term is 0.0 - (-600.0) = 600.0 for every trace.
     */
    public double lowerLimit = -600.0d;
    /**
     * Reused helpers whose degree, points and gradients are overwritten on every call and every
     * trace, so nothing carries over from earlier ensembles.
     */
    protected ColumnState calibrationA = new ColumnState();
    protected ColumnState calibrationB = new ColumnState();

    /**
     * Marks the task as one that writes output and cannot be cancelled, and takes its title from
     * the last table entry.
     */
    public TableExporter() {
        writesOutput = true;
        title = strings[17];
        cancellable = false;
        this.bufferSize = 512;
    }

    @Override // com.BrasaLin.AbstractTask
    protected void execute() {
    }

    /**
     * For each trace, reads an error value and two level fields from the header, feeds each level
     * (less referenceLevel) into its own ColumnState, and stores the smallest of three
     * threshold-scaled candidates back into the header. If any step throws, the loop stops, later
     * traces keep their old value, and the exception is only reported, so the export goes on with
     * a partly updated ensemble.
     */
    protected void applyLimits(Ensemble ensemble) {
        try {
            this.calibrationA.degree = 2;
            this.calibrationA.points[0] = this.threshold1;
            this.calibrationA.points[1] = this.threshold2;
            this.calibrationA.points[2] = this.threshold3;
            this.calibrationB.degree = 2;
            this.calibrationB.points[0] = this.threshold1;
            this.calibrationB.points[1] = this.threshold2;
            this.calibrationB.points[2] = this.threshold3;
            ensemble.dictionary().getEntryIndex(strings[6], strings[3]);
            // Indexes come from the ensemble's dictionary, so they are fetched again for every
            // ensemble passed in.
            int wArrivalLevelColumn = ensemble.dictionary().getEntryIndex(strings[6], strings[1]);
            ensemble.dictionary().getEntryIndex(strings[5], strings[3]);
            int smArrivalLevelColumn = ensemble.dictionary().getEntryIndex(strings[5], strings[1]);
            int utColumn = ensemble.dictionary().getEntryIndex(strings[2], strings[0]);
            int calibErrorColumn = ensemble.dictionary().getEntryIndex(strings[2], strings[4]);
            int ti = 0;
            while (true) {
                if (ti >= ensemble.traceCount()) {
                    break;
                }
                Column_Abstract header = ensemble.trace(ti).header();
                // The value is narrowed to float before the division, so every candidate is worked
                // out in float precision.
                float distortedUT = (float) header.getDouble(calibErrorColumn);
                // The first gradient term depends on the trace, while the second is the same for
                // every trace in one call.
                this.calibrationA.gradient[0] = header.getDouble(smArrivalLevelColumn) - this.referenceLevel;
                this.calibrationA.gradient[1] = this.referenceLevel - this.lowerLimit;
                float us1 = (float) this.calibrationA.evaluate(1);
                float us2 = (float) this.calibrationA.evaluate(2);
                this.calibrationB.gradient[0] = header.getDouble(wArrivalLevelColumn) - this.referenceLevel;
                this.calibrationB.gradient[1] = this.referenceLevel - this.lowerLimit;
                float uT1 = (float) this.calibrationB.evaluate(1);
                float uT2 = (float) this.calibrationB.evaluate(2);
                // Example with distortedUT = 6 and the default thresholds: the candidates are
                // 6000/3000 = 2, 6000/6000 + us1 + uT1 = 1 + us1 + uT1, and 6000/8000 + us2 + uT2
                // = 0.75 + us2 + uT2; with all four evaluated terms at 0 the stored value is 0.75.
                float correctedUT = Math.min(Math.min((1000.0f * distortedUT) / ((float) this.threshold1), (1000.0f * distortedUT) / ((float) this.threshold2) + us1 + uT1), (1000.0f * distortedUT) / ((float) this.threshold3) + us2 + uT2);
                try {
                    // The trace index advances only after a successful write; a failing write
                    // throws to the outer handler instead.
                    header.putFloat(utColumn, correctedUT);
                    ti++;
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }

    /**
     * Walks every shot-table row, writing each row not flagged and its traces to outputPath and
     * reporting progress after each row. Returns true when the loop ends, and false after
     * reporting any exception.
     */
    @Override
    public boolean exportEnsembles(ProgressListener progressListener) {
        try {
            SettingsStore.string_get(strings[8], strings[2]);
            AppContext context = AppContext.getInstance();
            Table_Abstract table = context.shotTable();
            int idCol = table.column_indexOfColumn(strings[14]);
            int useCol = table.column_indexOfColumn(strings[3]);
            int rCol = table.column_indexOfColumn(strings[12]);
            int zCol = table.column_indexOfColumn(strings[11]);
            int systemCol = table.column_indexOfColumn(strings[1]);
            // -9999 marks an optional column that is absent; the later checks for an index of at
            // least 0 then write the placeholder entry instead of a cell.
            int labelCol = -9999;
            int subLabelCol = -9999;
            if (table.column_exists(strings[7])) {
                labelCol = table.column_indexOfColumn(strings[7]);
            }
            if (table.column_exists(strings[10])) {
                subLabelCol = table.column_indexOfColumn(strings[10]);
            }
            // One Ensemble is reused for every row; its traces are cleared before each load, so no
            // trace from an earlier shot is written again.
            Ensemble e2 = new Ensemble();
            BufferedWriter output = new BufferedWriter(new FileWriter(this.outputPath));
            int traceRow = 0;
            // The row count is read again on each pass and at each progress update.
            while (traceRow < table.row_count()) {
                boolean flagged = table.getBool(traceRow, useCol);
                // rows whose flag column is set produce no output
                if (!flagged) {
                    int shotNumber = table.getInt(traceRow, idCol);
                    e2.clearTraces(false);
                    context.loadShotEnsemble(e2, shotNumber, false);
                    // Limits are applied before anything for the row is written, so both the row
                    // line and the trace lines come from the same loaded ensemble.
                    if (this.limitsEnabled) {
                        applyLimits(e2);
                    }
                    // Each row line starts with its own prefix entry, and each value that follows
                    // is written with a trailing space.
                    output.write(strings[9]);
                    output.write(Integer.toString(shotNumber) + " ");
                    output.write(table.getString(traceRow, rCol) + " ");
                    output.write(table.getString(traceRow, zCol) + " ");
                    output.write(table.getString(traceRow, systemCol) + " ");
                    // Label and sub-label always take a slot on the line, as a cell or the
                    // placeholder, so every row line has the same number of fields.
                    if (labelCol >= 0) {
                        output.write(table.getString(traceRow, labelCol) + " ");
                    } else {
                        output.write(strings[15]);
                    }
                    if (subLabelCol >= 0) {
                        output.write(table.getString(traceRow, subLabelCol) + " ");
                    } else {
                        output.write(strings[15]);
                    }
                    output.newLine();
                    e2.dictionary().getEntryIndex(strings[6], strings[3]);
                    // Trace columns are looked up after each load, from that ensemble's
                    // dictionary.
                    int wArrivalTimeCol = e2.dictionary().getEntryIndex(strings[6], strings[16]);
                    int wArrivalRCol = e2.dictionary().getEntryIndex(strings[6], strings[12]);
                    int wArrivalZCol = e2.dictionary().getEntryIndex(strings[6], strings[11]);
                    int wSystemCol = e2.dictionary().getEntryIndex(strings[6], strings[1]);
                    int wUTCol = e2.dictionary().getEntryIndex(strings[2], strings[0]);
                    int ei = 0;
                    while (ei < e2.traceCount()) {
                        EnsembleTrace et = e2.trace(ei);
                        // Trace lines use a different prefix entry from row lines, which tells the
                        // two kinds of line apart in the output.
                        output.write(strings[13]);
                        int i2 = et.header().getInt(wArrivalTimeCol);
                        output.write(Integer.toString(i2) + " ");
                        output.write(et.header().getString(wArrivalRCol) + " ");
                        output.write(et.header().getString(wArrivalZCol) + " ");
                        output.write(et.header().getString(wSystemCol) + " ");
                        output.write(et.header().getString(wUTCol) + " ");
                        output.newLine();
                        ei++;
                    }
                }
                // Progress is reported before the index is increased, so with 200 rows the last
                // value sent is 100 * 199 / 200 = 99.5, never 100.
                progressListener.setProgress((100.0d * traceRow) / table.row_count());
                if (cancelled) {
                    // Pushing the index past any likely row count ends the loop after this row;
                    // the file is still closed and the method returns true.
                    traceRow = 100000000;
                }
                traceRow++;
            }
            output.close();
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
            return false;
        }
    }
}
