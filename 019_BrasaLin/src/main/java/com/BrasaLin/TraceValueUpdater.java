/*
 * Copies one header value from each trace of the current ensemble into a column of the shared shot
 * table or receiver table, then asks the analysis session to refresh. Both fill methods take the
 * same path. They find the header entry index and the target column from the names array, map each
 * trace's StackTraceID to a table row through an AppContext index map, write only values strictly
 * between -3000 and 3000, and log each write through changeLog(). Exceptions go to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueUpdater extends EnsembleTool implements ToolDescriptor {
    /**
     * The methods below read indices 0 to 7. Index 0 is the target column and the logged column.
     * Indices 2 and 3 locate the header entry, 1 and 5 tag the receiver and shot log entries, and
     * 4, 6 and 7 feed the descriptor getters.
     */
    private static final String[] names;

    // Decodes the XOR-masked string constants.
    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();

            // Characters are XORed with a key cycling by position modulo 5; position 9 gives 9 % 5
            // = 4 and falls to the default key 'I'.
            for (int j = 0; j < chars.length; j++) {
                char key;
                switch (j % 5) {

                    case 0:
                        key = '$';
                        break;

                    case 1:
                        key = '8';
                        break;

                    case 2:
                        key = '\035';
                        break;

                    case 3:
                        key = '1';
                        break;

                    default:
                        key = 'I';
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }

            decoded[i] = (new String(chars)).intern();
        }

        names = decoded;
    }

    @Override
    public String getKey() {
        return names[4];
    }

    @Override
    public String getDescription() {
        return names[7];
    }

    @Override
    public String getCategory() {
        return names[6];
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public TraceValueUpdater() {
        super(2000);
    }

    @Override
    public void fillShotTable() {
        int flag = ToolFlags.toolGuard;
        try {
            // With no traces nothing is written and the session is not refreshed.
            if (ensemble.traceCount() < 1) {

                return;
            }

            AppContext dc = AppContext.instance();
            AnalysisSession session = dc.getSession();

            if (flag == 0) {
                if (session == null) {
                    return;
                }
            }

            HashMap_Integers shots = session.shots;
            // The index comes from the ensemble's dictionary and is reused for every trace header
            // in the loop.
            int entryIndex = ensemble.dictionary().getEntryIndex(names[2], names[3]);
            HashMap_Integer shotMapper = dc.shotIndex();

            Table_Abstract shotData = dc.shotTable();
            int column = shotData.column_indexOfColumn(names[0]);

            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace trace = ensemble.trace(i);
                // The trace's StackTraceID is the key into the shot index map; the int it yields
                // is the row written below.
                int row = shotMapper.get(trace.StackTraceID);
                double value = trace.header().getDouble(entryIndex);

                if (flag != 0) {
                    return;
                }

                // Bounds are exclusive: 2999.5 is written, while exactly 3000 or -3000 leaves the
                // row's current value alone and logs nothing.
                if (value > -3000D && value < 3000D) {
                    shotData.putDouble(row, column, value);
                    changeLog().log(names[5], names[0], trace.StackTraceID, value);
                }

                if (flag != 0) {
                    break;
                }
            }

            // The refresh runs once after the loop rather than per row, and is skipped if the loop
            // returns early or an exception is thrown.
            session.refreshShots();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void fillReceiverTable() {
        int flag = ToolFlags.toolGuard;

        try {
            if (ensemble.traceCount() < 1) {
                return;
            }

            AppContext dc = AppContext.instance();

            AnalysisSession session = dc.getSession();

            if (flag == 0) {
                if (session == null) {
                    return;
                }
            }

            HashMap_Integers receivers = session.receivers;
            // The same header entry as the shot path is used; only the index map, the table and
            // the log tag (names[1] instead of names[5]) differ.
            int entryIndex = ensemble.dictionary().getEntryIndex(names[2], names[3]);

            HashMap_Integer receiverMapper = dc.receiverIndex();
            Table_Abstract receiverData = dc.receiverTable();

            int column = receiverData.column_indexOfColumn(names[0]);

            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace trace = ensemble.trace(i);

                int id = trace.StackTraceID;
                int row = receiverMapper.get(id);

                double value = trace.header().getDouble(entryIndex);

                if (flag != 0) {
                    return;
                }

                if (value > -3000D && value < 3000D) {
                    receiverData.putDouble(row, column, value);
                    changeLog().log(names[1], names[0], trace.StackTraceID, value);
                }

                if (flag != 0) {
                    break;
                }
            }

            // As with shots, the receivers are refreshed once after every qualifying row has been
            // written.
            session.refreshReceivers();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

}
