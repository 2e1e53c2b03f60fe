package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Stores a header value of each trace of the ensemble
 * in the shot or receiver table.
 */
public class TraceStoreWorker extends DebugFlags2 implements Describable {
    /**
     * Returns the label
     */
    @Override public String getLabel() {
        return tableStrings[5];
    }

    /**
     * Returns the units
     */
    @Override public String getUnits() {
        return tableStrings[6];
    }

    /**
     * Returns the value text
     */
    @Override public String getValueText() {
        return tableStrings[4];
    }

    /**
     * Returns the "visible" boolean
     */
    @Override public boolean isVisible() {
        return true;
    }

    /**
     * Constructor
     */
    public TraceStoreWorker() {
        super(2000);
    }

    /**
     * Stores a selected scalar value from each trace in the shot
     * table, keeping only values between -3000 and 3000.
     */
    @Override public void storeShotValues() {
        boolean shouldContinue = RuntimeFlags.halted;
        try {
            if (ensemble.traceCount() < 1) return;

            AppController c = AppController.instance();
            AnalysisContext analysisContext;

            //Fail if analysis context is missing.
            analysisContext = c.analysisContext();
            if ((!shouldContinue) && (analysisContext == null)) return;

            //Get required data from analysis context
            HashMap_Integers shotMap = analysisContext.shotMap;

            //Get scalar
            String scalarType = tableStrings[0];
            String scalarTitle = tableStrings[3];
            int scalarIndex = ensemble.dictionary().getEntryIndex(scalarType, scalarTitle);

            //Get data from app controller
            HashMap_Integer indexMap = c.shotRowIndexMap();
            Table_Abstract shotTable = c.shotTable();
            int stackColIdx = shotTable.column_indexOfColumn(tableStrings[2]);

            EnsembleTrace currentTrace;
            double value;
            int matrixIndex;

            //Loop through all traces in the ensemble
            for (int i = 0; i < ensemble.traceCount(); i++) {
                //Get current data
                currentTrace = ensemble.trace(i);
                matrixIndex = indexMap.get(currentTrace.StackTraceID);
                value = currentTrace.header().getDouble(scalarIndex);

                //Handle stop during work
                if (shouldContinue) return;

                //Store if value is valid
                if (value > -3000.0 && value < 3000.0) {
                    shotTable.putDouble(matrixIndex, stackColIdx, value);
                    cellListener().cellChanged(tableStrings[7], tableStrings[2], currentTrace.StackTraceID, value);
                }
            }

            analysisContext.shotsUpdated();
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * Stores a selected scalar value from each trace in the receiver
     * table, keeping only values between -3000 and 3000.
     */
    @Override public void storeReceiverValues() {
        boolean shouldContinue = RuntimeFlags.halted;
        try {
            if (ensemble.traceCount() < 1) return;

            AppController c = AppController.instance();
            AnalysisContext analysisContext;

            //Fail if analysis context is missing.
            analysisContext = c.analysisContext();
            if ((!shouldContinue) && (analysisContext == null)) return;

            //Get required data from analysis context
            HashMap_Integers recMap = analysisContext.receiverMap;

            //Get scalar
            String scalarType = tableStrings[0];
            String scalarTitle = tableStrings[3];
            int scalarIndex = ensemble.dictionary().getEntryIndex(scalarType, scalarTitle);

            //Get data from app controller
            HashMap_Integer indexMap = c.receiverRowIndexMap();
            Table_Abstract recTable = c.receiverTable();
            int stackColIdx = recTable.column_indexOfColumn(tableStrings[2]);

            EnsembleTrace currentTrace;
            double value;
            int matrixIndex;

            //Loop through all traces in the ensemble
            for (int i = 0; i < ensemble.traceCount(); i++) {
                //Get current data
                currentTrace = ensemble.trace(i);
                matrixIndex = indexMap.get(currentTrace.StackTraceID);
                value = currentTrace.header().getDouble(scalarIndex);

                //Handle stop during work
                if (shouldContinue) return;

                //Store if value is valid
                if (value > -3000.0 && value < 3000.0) {
                    recTable.putDouble(matrixIndex, stackColIdx, value);
                    cellListener().cellChanged(tableStrings[1], tableStrings[2], currentTrace.StackTraceID, value);
                }
            }

            analysisContext.receiversUpdated();
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    private static final String[] tableStrings;

    static {
        final String[] strings = new String[8];
        int stringIndex = 0;
        String string = "";
        int state = -1;
        decode:
        while (true) {
            char[] chars = string.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                int xorValue;
                switch (i % 5) {
                    case 0:
                        xorValue = 123;
                        break;
                    case 1:
                        xorValue = 24;
                        break;
                    case 2:
                        xorValue = 84;
                        break;
                    case 3:
                        xorValue = 2;
                        break;
                    default:
                        xorValue = 79;
                        break;
                }
                chars[i] = (char)(chars[i] ^ xorValue);
            }
            strings[stringIndex] = new String(chars).intern();
            switch (state) {
                case -1:
                    stringIndex = 1;
                    string = "";
                    state = 0;
                    continue;
                case 0:
                    stringIndex = 2;
                    string = "";
                    state = 1;
                    continue;
                case 1:
                    stringIndex = 3;
                    string = "";
                    state = 2;
                    continue;
                case 2:
                    stringIndex = 4;
                    string = "";
                    state = 3;
                    continue;
                case 3:
                    stringIndex = 5;
                    string = "";
                    state = 4;
                    continue;
                case 4:
                    stringIndex = 6;
                    string = "";
                    state = 5;
                    continue;
                case 5:
                    stringIndex = 7;
                    string = "";
                    state = 6;
                    continue;
                case 6:
                    break decode;
            }
        }
        tableStrings = strings;
    }
}
