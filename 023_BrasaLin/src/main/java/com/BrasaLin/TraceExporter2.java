/*
 * Writes a plain-text report to filePath, after checking that the trace table has the key column
 * and the columnName column and that the configured key range is valid. writeHeader opens the file
 * and writes a fixed header block, and execute keeps that writer for the body. For each row of a
 * loaded table, execute writes a pair line, loads that row's ensemble into one reused Ensemble,
 * and indexes its traces by key. It then writes one line per key from rangeStart to rangeEnd.
 * Errors set failed and failureReason and make execute return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

/**
 * TraceExporter2 exports trace header values of every ensemble to a text file.
 */
public class TraceExporter2 extends AbstractWorkerAction {

    //region String[] stringTable ..................................................................
    private static final String[] stringTable;

    static {
        String[] encoded = new String[]{
                "",//0
                "",//1
                "",//2
                "",//3
                "",//4
                "",//5
                "",//6
                "",//7
                "",//8
                "",//9
                "",//10
                "",//11
                "",//12
                "",//13
                "",//14
                "",//15
                "",//16
                "",//17
                "",//18
                "",//19
                "",//20
                "",//21
                "",//22
                "",//23
                "",//24
                ""//25
        };
        // Every entry is decoded once, during class initialization, so the instance fields and
        // methods below read ready strings by index.
        stringTable = new String[encoded.length];
        for (int k = 0; k < encoded.length; k++) {
            stringTable[k] = decode(encoded[k]);
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(String s) {
        // toCharArray gives a copy, so XORing cs in place leaves the input string untouched.
        char[] cs = s.toCharArray();
        for (int k = 0; k < cs.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 77;
                    break;
            }
            cs[k] = (char) (cs[k] ^ key);
        }
        // Interning returns the canonical instance, so equal decoded entries share one String
        // object.
        return new String(cs).intern();
    }
    //endregion

    //region declare publicly scoped variables .....................................................
    public String columnName = ""; // name of column that contains the data values
    public String filePath = ""; // path of the output file
    //endregion

    protected BufferedWriter writeHeader() {
        //region writeHeader ..............................................................................

        BufferedWriter bw = null;
        try {
            //region setup ............................................................................
            String date = (new Date()).toString();
            // The value column's name is formatted into one header line; columnName must be set
            // before this runs.
            String dataHeader = String.format(stringTable[4], this.columnName);

            // FileWriter with a path creates the file or truncates an existing one, so each export
            // replaces earlier output.
            bw = new BufferedWriter(new FileWriter(this.filePath));
            //endregion

            //region header ...........................................................................
            bw.write(stringTable[5]);
            bw.newLine();
            bw.write(stringTable[7]);
            bw.newLine();
            // Date.toString uses the JVM's default time zone, so the stamp reflects where the
            // export ran.
            bw.write(stringTable[6] + date);
            bw.newLine();
            bw.write("");
            bw.newLine();
            bw.write(stringTable[0]);
            bw.newLine();
            bw.write(stringTable[2]);
            bw.newLine();
            bw.write("");
            bw.newLine();
            bw.write("");
            bw.newLine();
            bw.write(stringTable[3]);
            bw.newLine();
            bw.write(stringTable[1]);
            bw.newLine();
            bw.write(stringTable[8]);
            bw.newLine();
            bw.write("");
            bw.newLine();
            bw.write(stringTable[9]);
            bw.newLine();
            bw.write(dataHeader);
            bw.newLine();
            bw.write("");
            bw.newLine();
            bw.write(stringTable[5]);
            bw.newLine();
            //endregion
        } catch (Exception ex) {
            // On failure the exception is recorded and null is returned; execute's first write to
            // that null writer then throws, and its own catch marks the task failed.
            ExceptionMonitor.add(ex);
            bw = null;
        }
        return bw;
        //endregion
    }

    /**
     * These initializers run per instance after the static block, so stringTable is already
     * filled.
     */
    protected String pairFormat = stringTable[10];
    protected String valueFormat = stringTable[12];
    protected String defaultFormat = stringTable[12];
    protected String blankFormat = "";

    public TraceExporter2() {
        //region TraceExporter2 .............................................................................

        this.isLocked = true;
        this.taskName = stringTable[11];
        this.isHidden = false;
        this.bufferSize = 512;
        //endregion
    }

    @Override
    protected void onXmlLoaded() {
    }

    @Override
    public boolean execute(IProgressMonitor monitor) {
        double measure;
        int i;
        int traceIndex;
        int ensembleNumber;
        int markerEntry;
        int markerValue;
        int headerSourceRow;
        int rangeStart;
        int traceValue;
        Table_Abstract output;
        HashMap_Integer traceIndices;
        EnsembleTrace trace;
        BufferedWriter bw = null;
        Ensemble ensemble;
        AppContext appContext;

        try {
            //region configuration ............................................................................
            String tableName = stringTable[18];

            appContext = AppContext.getInstance();
            //endregion

            //region check for required columns ...............................................................

            boolean b0 = appContext.getTraceDatabase().traceTable().column_exists(stringTable[13]);
            // Both column checks share one failure reason, so a missing key column and a missing
            // value column look the same to callers.
            if (!b0) {
                this.failed = true;
                this.failureReason = stringTable[23];
                return false;
            }
            b0 = appContext.getTraceDatabase().traceTable().column_exists(this.columnName);
            if (!b0) {
                this.failed = true;
                this.failureReason = stringTable[23];
                return false;
            }

            int p = appContext.getTraceDatabase().traceTable().column_indexOfColumn(this.columnName);
            DataType type = appContext.getTraceDatabase().traceTable().column_type(p);
            boolean valueColumnIsInt = type == DataType.Int || type == DataType.Short;

            // A missing parameter yields -99999, so if both are absent start equals end and the
            // range check below fails.
            rangeStart = appContext.getParameters().int_get(stringTable[24], -99999);
            int rangeEnd = appContext.getParameters().int_get(stringTable[17], -99999);

            // The range must hold at least two keys: start 10 with end 10 fails, while start 10
            // with end 12 writes keys 10, 11 and 12 for each ensemble.
            if (rangeStart >= rangeEnd) {
                this.failed = true;
                this.failureReason = stringTable[25];
                return false;
            }
            //endregion

            //region process all traces in ensembles ..........................................................

            headerSourceRow = 0;
            output = appContext.getTableSource().loadTable(stringTable[22], tableName, 2000000);
            int ndxPairSecond = output.column_indexOfColumn(stringTable[14]);
            int ndxPairFirst = output.column_indexOfColumn(stringTable[19]);
            int ndxIgnored = output.column_indexOfColumn(stringTable[20]);
            int ndxEnsemble = output.column_indexOfColumn(stringTable[15]);
            int ndxKey, ndxValue;

            ensemble = new Ensemble();
            bw = this.writeHeader();
            while (headerSourceRow < output.row_count()) {
                //region ensemble loop ............................................................................
                int pairSecond = output.getInt(headerSourceRow, ndxPairSecond);
                int pairFirst = output.getInt(headerSourceRow, ndxPairFirst);
                output.getInt(headerSourceRow, ndxIgnored);
                ensembleNumber = output.getInt(headerSourceRow, ndxEnsemble);

                // One Ensemble object is reused for every row, so its traces are cleared before
                // the next ensemble is loaded.
                ensemble.clearTraces(false);
                appContext.getTraceDatabase().populateEnsemble(ensemble, stringTable[15], ensembleNumber, ensembleNumber);

                traceIndices = new HashMap_Integer();
                // Dictionary positions are looked up again for each ensemble, because they come
                // from the ensemble that was just populated.
                ndxKey = ensemble.dictionary().getEntryIndex(stringTable[16], stringTable[13]);
                ndxValue = ensemble.dictionary().getEntryIndex(stringTable[16], this.columnName);
                // A negative markerEntry means the ensemble has no marker entry, and then every
                // trace counts as unmarked.
                markerEntry = -9999;

                if (ensemble.dictionary().containsEntry(stringTable[16], stringTable[21])) {
                    markerEntry = ensemble.dictionary().getEntryIndex(stringTable[16], stringTable[21]);
                }
                // The pair line precedes that ensemble's value lines and writes first before
                // second, the reverse of the order they were read.
                bw.write(String.format(this.pairFormat, pairFirst, pairSecond));
                bw.newLine();
                for (i = 0; i < ensemble.traceCount(); i++) {
                    // If two traces share a key, the later index overwrites the earlier one, so
                    // the last trace with that key is used.
                    traceIndices.put(ensemble.trace(i).header().getInt(ndxKey), i);
                }
                i = rangeStart;
                // Both ends are inclusive, so every ensemble produces exactly rangeEnd -
                // rangeStart + 1 lines after its pair line, which keeps blocks aligned.
                while (i <= rangeEnd) {
                    //region trace loop ..........................................................................

                    measure = -9999;
                    // Keys with no matching trace leave measure at -9999 and fall through to the
                    // blank line below.
                    if (traceIndices.containsKey(i)) {
                        //region trace exists in ensemble  .......................................................
                        traceIndex = traceIndices.get(i);
                        trace = ensemble.trace(traceIndex);

                        markerValue = 0;
                        if (markerEntry >= 0) {
                            // A marked trace keeps markerValue at 1 and skips the value branch, so
                            // it is written as a blank line.
                            markerValue = trace.header().getBool(markerEntry) ? 1 : 0;
                        }

                        if (markerValue == 0) {
                            //region trace is not skipped .............................................................
                            traceValue = ensemble.trace(traceIndex).header().getInt(ndxValue);
                            // Values at or below -9998 are treated as absent; for example, -9999
                            // leaves measure unchanged, so a blank line is written instead.
                            if (traceValue > -9998) {
                                measure = traceValue;
                                bw.write(String.format(this.valueFormat, Integer.toString((int) measure)));
                                bw.newLine();
                            }
                            //endregion
                        }
                        //endregion
                    }
                    // A written value is always above -9998, so this test is true only when no
                    // value line was produced for key i.
                    if (measure == -9999) {
                        //region trace not found or is skipped ........................................
                        bw.write(String.format(this.blankFormat));
                        bw.newLine();
                        //endregion
                    }
                    i++;
                    //endregion
                }

                // Progress is computed before the increment, so with 4 rows it reports 0, 25, 50
                // and 75 percent.
                monitor.setPercentDone(100d * headerSourceRow / output.row_count());
                headerSourceRow++;
                //endregion
            }
            // Closing flushes the buffered output; the writer is closed only on this success path.
            bw.close();
            //endregion
        } catch (Exception ex) {
            // Any exception, including I/O errors and a null writer, ends the export with failed
            // set and the exception's message as the reason.
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
        return true;
    }
}
