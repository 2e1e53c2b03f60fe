/*
 * Flags the target series in the session's match records, then walks every calibration row and
 * computes each matching series' error from shot and receiver statics, a velocity-based distance
 * and stored shifts. A row whose total is near zero, or whose error exceeds the threshold on an
 * active series, has its value overwritten in the trace table. Otherwise the error is counted into
 * that series' histogram. Grids and settings must be pushed into CalibrationContext's shot and
 * receiver before any velocity or static lookup.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Marks the usable series of the data source and bins the fit error of each row,
 * discarding the values of rows whose error is out of range.
 */
public class FitTask extends WorkerTask {
    public String targetName;
    public boolean invert;
    public int unsetValue;
    //Error threshold above which a value of a usable series is discarded
    public float threshold;

    public FitTask() {
        super();
        this.targetName = "";
        this.invert = false;
        this.unsetValue = -9999;
        this.threshold = 10000F;

        // The task starts disabled and ignores errors; callers must enable it and set targetName
        // before it does useful marking.
        this.ownsResources = true;
        this.name = FitTask.strings[0];
        this.ignoreErrors = true;
        this.priority = 512;
        this.enabled = false;
    }

    static private final String[] strings;
    static {
        // stored strings are XOR-encoded with a five-character repeating key
        String[] encoded = {"", "", ""};
        String[] strings_private = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                // Same per-position XOR scheme as elsewhere, but with a different mask sequence;
                // the array is only published to the static field after every entry is filled.
                chars[k] = (char) (chars[k] ^ mask);
            }
            strings_private[n] = new String(chars).intern();
        }
        strings = strings_private;
    }

    @Override
    public boolean execute(IProgressMonitor progressListener) {

        try {
            ProjectSession session = ProjectSession.current();

            ITraceTable memTable = session.traceData().traceTable();

            ITraceTable dtTable = CalibrationContext.calibrationTable;

            GridData matrix = CalibrationContext.lines.velocityGrid();
            CalibrationContext.shot.setGrid(matrix);
            CalibrationContext.shot.applySettings(CalibrationContext.lines.getSettings());
            CalibrationContext.receiver.setGrid(CalibrationContext.lines.baseGrid());

            MatchRecordSet dataset = session.getMatchRecordSet();
            // Records are cleared first so that getRecord rebuilds them fresh for this run and the
            // row loop below sees only series created here.
            dataset.records.clear();

            for (String string : memTable.columns(FitTask.strings[2])) {
                int colIndex = memTable.column_indexOfColumn(string);

                // j runs from 1 through maxIndex inclusive, and each (column, j) pair yields two
                // records, one per boolean flag, both flagged by the same rule.
                for (int j = 1 ; j <= CalibrationContext.maxIndex ; j ++ ) {
                    //A series is usable if it is the target and matches the projection mode and the unset id
                    MatchRecord series = dataset.getRecord(string, colIndex, j, true);
                    boolean isTargetSeries = series.label.equalsIgnoreCase(targetName);
                    series.active = isTargetSeries && (series.recompute == this.invert) && (series.number == this.unsetValue);
                    series = dataset.getRecord(string, colIndex, j, false);
                    isTargetSeries = series.label.equalsIgnoreCase(targetName);
                    series.active = isTargetSeries && (series.recompute == this.invert) && (series.number == this.unsetValue);
                }
            }

            // Raises the threshold to at least 10, so a smaller setting such as 3 behaves as 10.
            this.threshold = Math.max(this.threshold, 10F);

            long memRow = 0L;
            int colId1, colId2, secId1, secId2;
            float val1, val2;
            while (memRow < dtTable.rowCount()) {
                colId1 = dtTable.getInt(memRow, CalibrationContext.rowColumn);
                colId2 = dtTable.getInt(memRow, CalibrationContext.groupColumn);
                val1 = dtTable.getFloat(memRow, CalibrationContext.shotTimeColumn);
                val2 = dtTable.getFloat(memRow, CalibrationContext.recTimeColumn);
                secId1 = dtTable.getInt(memRow, CalibrationContext.shotIndexColumn);
                secId2 = dtTable.getInt(memRow, CalibrationContext.recIndexColumn);

                for (MatchRecord serie : dataset.records) {
                    // Only rows whose group column is 0 and whose row id equals the record's
                    // number contribute; every other pairing is skipped.
                    if (colId1 != serie.number || colId2 != 0)
                        continue;

                    float offset = dtTable.getFloat(memRow, CalibrationContext.hyperbolaColumn);
                    // Distance is 1000 times the shot time over the mean of the two velocities,
                    // e.g. val1 0.2 with velocities 2000 and 3000 gives 200 / 2500 = 0.08.
                    float dist = 1000F * val1 / (0.5f * (
                            CalibrationContext.shot.getVelocity(colId1, secId1) +
                                    CalibrationContext.receiver.getVelocity(colId1, secId2)));

                    float first = CalibrationContext.shot.getStatic(colId1, secId1);
                    if (serie.recompute)
                        first = CalibrationContext.shot.computeStatic(colId1, secId1, val2, true, false);
                    // Recomputed or stored, a negative static is clamped to 0 before it enters the
                    // error.
                    first = Math.max(first, 0F);

                    float second = CalibrationContext.receiver.getStatic(colId1, secId2);
                    if (serie.recompute)
                        second = CalibrationContext.receiver.computeStatic(colId1, secId2, val2, true, false);
                    second = Math.max(second, 0F);

                    float total = offset + CalibrationContext.shot.baseShift[secId1][colId1]
                            + CalibrationContext.shot.extraShift[secId1][colId1]
                            + CalibrationContext.receiver.extraShift[secId2][colId1];
                    float error = Math.abs(total - second - first - dist);

                    // Only active series are discarded by error; inactive ones are dropped only
                    // when total is below 0.01.
                    boolean outlier = serie.active && (error > this.threshold);
                    if ((total < 0.01F) || outlier) {
                        int targetRow = dtTable.getInt(memRow, CalibrationContext.traceRowColumn);
                        memTable.putFloat(targetRow, serie.targetColumn, -9999.0F);
                    } else {
                        // The bin is the error truncated toward zero and capped at the last bin,
                        // e.g. 3.7 goes to bin 3, and anything past length - 1 lands in the final
                        // bin.
                        int bin = Math.min((int) error, serie.histogram.length - 1);
                        serie.histogram[bin]++;
                    }
                }

                // Progress is reported every 50000 rows, starting with row 0.
                if (memRow % 50000L == 0L) {
                    progressListener.setMessage_Level2(String.format(FitTask.strings[1], memRow, memTable.rowCount()));
                    progressListener.setPercentDone(100.0d * memRow / memTable.rowCount());
                }
                memRow ++ ;
            }

            // Persists the values overwritten in the trace table before the session is refreshed.
            memTable.saveCurrentSection();

            session.update();

            return true;
        } catch (Exception x) {
            // Any exception ends the run: it is logged, its message is kept as the failure reason,
            // and the task is marked failed.
            ExceptionMonitor.add(x);
            this.failureReason = x.getMessage();
            this.failed = true;
            return false;
        }
    }
}
