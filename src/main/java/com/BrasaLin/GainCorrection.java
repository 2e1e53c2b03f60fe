/*
 * A trace task that handles each trace of the current ensemble in turn. It reads a static
 * correction and a gain value from the trace header and adds a user-set fraction of the static to
 * the gain. It floors the sum at zero and writes it both to the shot or receiver table and to the
 * change log. The shot and receiver passes run the same loop and differ only in the gain header
 * name and in the table and index map they use. All header names, the table, unit and column names
 * and the print format come by index from lookupStrings, which the static block builds once.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class GainCorrection extends AbstractTraceTask implements Describable {

    private static final String[] lookupStrings;
    // Decodes the XOR-masked lookup strings.
    static {
        String[] b = new String[10];
        for (int p = 0; p < b.length; p++) {
            char[] u = "".toCharArray();
            for (int i = 0, l = u.length; i < l; i++) switch(i % 5) {
            case 0: u[i] = (char)(u[i] ^ 105); break;
            case 1: u[i] = (char)(u[i] ^ 47); break;
            case 2: u[i] = (char)(u[i] ^ 32); break;
            case 3: u[i] = (char)(u[i] ^ 114); break;
            default: u[i] = (char)(u[i] ^ 41); break;
            }
            // Each entry is interned, so equal strings share one instance.
            b[p] = new String(u).intern();
        }
        lookupStrings = b;
    }

    @Override
    public String getTableName() { return lookupStrings[8]; }

    @Override
    public String getUnitName() { return lookupStrings[9]; }

    @Override
    public String getColumnName() { return lookupStrings[6]; }

    @Override
    public boolean isEnabled() { return true; }

    
    // === CONSTRUCTORS ===

    public GainCorrection() { super(1000); }
    
    
    // === FUNCTIONS ===

    @Override
    public void recordShotValues() {

        try {
            // Guard clause.
            if (ensemble.traceCount() < 1) { return; }
            // The shot pass uses lookup entry 7 as the gain header group; the receiver pass uses
            // entry 2.
            String gainName = lookupStrings[7];
            AppContext pd = AppContext.instance();
            String fieldName = Pecos.getColNameDT(dtKey);

            // Header field indexes
            ensemble.dictionary().getEntryIndex(gainName, lookupStrings[3]);
            // di is the index of the static-correction header field and gi of the gain field. Both
            // are looked up once and reused for every trace.
            int di = ensemble.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[5]);
            int gi = ensemble.dictionary().getEntryIndex(gainName, lookupStrings[4]);

            // Pecos ProjectData objects
            HashMap_Integer stackIDs = pd.shotIndexMap();
            Table_Abstract table = pd.shotTable();

            // User variables
            double gain = 0.01 * Tools_Widget.extractDouble(factorWidget, 50.0, 10.0, 100.0);

            // Every corrected value lands in this column, which is found by the column name tied
            // to the data-type key.
            int col = table.column_indexOfColumn(fieldName);

            // Apply the trace processor.
            EnsembleTrace tr;
            double staticCorr, gainAmt;
            int row;
            for (int j = 0; j < ensemble.traceCount(); ++j) {
                tr = ensemble.trace(j);
                // The trace's StackTraceID selects its row in the shot table through the shot
                // index map.
                row = stackIDs.get(tr.StackTraceID);
                staticCorr = tr.header().getDouble(di);
                gainAmt = tr.header().getDouble(gi);
                // Only statics strictly between -300 and 300 are applied; a trace outside that
                // window leaves its table row untouched.
                if (staticCorr > -300.0 && staticCorr < 300.0) {
                    // With gainAmt 2.0 and a factor of 50 (gain 0.5), a static of -50 gives 2.0 -
                    // 25 = -23, which is floored to 0.0. A static of 40 gives 2.0 + 20 = 22.0.
                    double corrected = Math.max(gainAmt + (gain * staticCorr), 0.0);
                    // Prints the trace ID, old gain, static and corrected value to standard output
                    // using format entry 1.
                    System.out.println(String.format(lookupStrings[1], tr.StackTraceID, gainAmt, staticCorr, corrected));

                    // Set form and trace value to the corrected value.
                    table.putDouble(row, col, corrected);
                    // The change log records the same value under the gain header name, the column
                    // name and the trace ID.
                    changeLog().logValue(gainName, fieldName, tr.StackTraceID, corrected);
                }
            }
        } catch (Exception ex) {
            // Any failure stops the remaining traces, but rows already written stay written.
            ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public void recordReceiverValues() {

        try {
            // Guard clause.
            if (ensemble.traceCount() < 1) { return; }
            // This pass mirrors recordShotValues, but it uses gain entry 2 and the receiver table
            // and index map.
            String gainName = lookupStrings[2];
            AppContext pd = AppContext.instance();
            String fieldName = Pecos.getColNameDT(dtKey);

            // Header field indexes
            ensemble.dictionary().getEntryIndex(gainName, lookupStrings[3]);
            int di = ensemble.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[5]);
            int gi = ensemble.dictionary().getEntryIndex(gainName, lookupStrings[4]);

            // User variables
            double gain = 0.01 * Tools_Widget.extractDouble(factorWidget, 50.0, 10.0, 100.0);

            // Pecos ProjectData objects
            HashMap_Integer stackIDs = pd.receiverIndexMap();
            Table_Abstract table = pd.receiverTable();

            int col = table.column_indexOfColumn(fieldName);

            // Apply the trace processor.
            EnsembleTrace tr;
            double staticCorr, gainAmt;
            int row;
            for (int j = 0; j < ensemble.traceCount(); ++j) {
                tr = ensemble.trace(j);
                row = stackIDs.get(tr.StackTraceID);
                staticCorr = tr.header().getDouble(di);
                gainAmt = tr.header().getDouble(gi);
                // The same ±300 window and zero floor apply as in the shot pass.
                if (staticCorr > -300.0 && staticCorr < 300.0) {
                    double corrected = Math.max(gainAmt + (gain * staticCorr), 0.0);
                    System.out.println(String.format(lookupStrings[1], tr.StackTraceID, gainAmt, staticCorr, corrected));

                    // Set form and trace value to the corrected value.
                    table.putDouble(row, col, corrected);
                    changeLog().logValue(gainName, fieldName, tr.StackTraceID, corrected);
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
}
