/*
 * Iteratively adjusts the positions of start and end points so that measured trace values agree
 * better with values predicted from the points' separation. loadPoints builds one TrajectoryNode
 * per row of CalibrationContext.startPoints and endPoints. execute then runs five passes over
 * every trace row, compares each accepted trace with a prediction built from distance, velocities,
 * delays and time corrections, and accumulates per-node error sums and position adjustments. After
 * the passes each node is handed to applyTo with its source table, and both tables are refreshed.
 * Failures in either method are recorded in failureReason and failed, and the method returns
 * false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TraceMatcher extends ProgressTask {
    /**
     * The first list holds nodes built from startPoints rows and the second holds nodes from
     * endPoints rows; a node's list position is its row number, which execute relies on when it
     * looks nodes up from a trace's start and end columns.
     */
    protected ArrayList<TrajectoryNode> firstPoints   = new ArrayList<TrajectoryNode>();
    protected ArrayList<TrajectoryNode> secondPoints  = new ArrayList<TrajectoryNode>();

    /**
     * Filled once by the static initializer; the entries serve as the task name, the two boolean
     * parameter keys, the per-pass log prefix and the names passed to refresh.
     */
    private static final String strings[];

    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }

    // reverses the XOR encoding of the string table
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            // The key cycles through five values by character position, so positions 0, 5 and 10
            // share one key; XOR with the same key twice restores a character.
            switch (n % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public TraceMatcher() {
        
        this.cancelled              = true;
        this.taskName               = strings[0];
        this.paused                 = true;
        this.logLimit               = 512;
        this.enabled                = false;
    }

    /**
     * Appends one node per table row, so list index equals row index only when the lists start
     * empty; the per-pair arrays have maxPair + 1 slots so that a pair number from 1 to maxPair
     * indexes them directly. Any exception stops loading, is recorded, and yields false, possibly
     * leaving the lists partly filled.
     */
    protected boolean loadPoints() {
        try {
            for (int r = 0; r < CalibrationContext.startPoints.table.row_count(); r++) {
                TrajectoryNode pt = new TrajectoryNode(this);
                pt.index = r;
                pt.sumErrors = new double[CalibrationContext.maxPair + 1];
                pt.counts = new double[CalibrationContext.maxPair + 1];
                pt.originX = CalibrationContext.startPoints.coordX[r];
                pt.originY = CalibrationContext.startPoints.coordY[r];
                // The working position starts at the origin, while the origin fields keep the
                // table values.
                pt.x = pt.originX;
                pt.y = pt.originY;
                firstPoints.add(pt);
            }

            for (int r = 0; r < CalibrationContext.endPoints.table.row_count(); r++) {
                TrajectoryNode pt = new TrajectoryNode(this);
                pt.index = r;
                pt.sumErrors = new double[CalibrationContext.maxPair + 1];
                pt.counts = new double[CalibrationContext.maxPair + 1];
                pt.originX = CalibrationContext.endPoints.coordX[r];
                pt.originY = CalibrationContext.endPoints.coordY[r];
                pt.x = pt.originX;
                pt.y = pt.originY;
                secondPoints.add(pt);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            failureReason = e.getMessage();
            failed = true;
            return false;
        }
        return true;
    } // loadPoints

    @Override
    public boolean execute(IProgressMonitor monitor) {
        try {
            AppContext ac = AppContext.instance();
            TraceTable_Huge traces = CalibrationContext.traces;
            // Both flags are read from parameters, defaulting to false, and are passed unchanged
            // to every delay call.
            boolean limitToValid = parameters.bool_get(strings[6], false);
            boolean fitLocalTrends = parameters.bool_get(strings[5], false);

            loadPoints();

            // Progress is measured over all passes: with 2,000,000 trace rows the total is
            // 10,000,000, so the reported percentage reaches 100 only at the end of the fifth
            // pass.
            int passes = 5;
            double progressTotal = (double) passes * traces.rowCount();
            long progressCount = 0;

            for (int pass = 0; pass < passes; pass++) {

                // Each pass begins by calling apply on every node, end nodes before start nodes,
                // before any residual of that pass is computed.
                for (TrajectoryNode point : secondPoints) {
                    point.apply();
                }

                for (TrajectoryNode point : firstPoints) {
                    point.apply();
                }

                int matches = 0;

                for (long index = 0; index < traces.rowCount(); index++) {
                    float amplitude = traces.getFloat(index, CalibrationContext.timeColumn);
                    int trace = traces.getInt(index, CalibrationContext.pairColumn);
                    // Only pair numbers that fit the per-node arrays and values in [5.1, 6000) are
                    // used; rejected rows still advance progress.
                    if (trace >= 1 && trace <= CalibrationContext.maxPair && amplitude >= 5.1f && amplitude < 6000.0f) {
                        int firstPointIndex = traces.getInt(index, CalibrationContext.startColumn);
                        int secondPointIndex = traces.getInt(index, CalibrationContext.endColumn);
                        TrajectoryNode firstPoint = firstPoints.get(firstPointIndex);
                        TrajectoryNode secondPoint = secondPoints.get(secondPointIndex);
                        double x1 = firstPoint.x;
                        double y1 = firstPoint.y;
                        double x2 = secondPoint.x;
                        double y2 = secondPoint.y;

                        // The 1.0e-10 term keeps the distance at least 1e-5, so coincident points
                        // still give a positive distance; qt is the direction from the first point
                        // to the second.
                        double distance = Math.sqrt(1.0e-10 + ((x2 - x1) * (x2 - x1) ) + ((y2 - y1) * (y2 - y1) ));
                        double qt = Math.atan2(y2 - y1, x2 - x1);
                        float firstWeighting = CalibrationContext.startPoints.velocity(trace, firstPointIndex);
                        float secondWeighting = CalibrationContext.endPoints.velocity(trace, secondPointIndex);
                        // Predicted travel term: distance 2 with velocities 3 and 5 gives 1000 * 2
                        // / 4 = 500.
                        float timeFactor = 1000.0f * (float)distance / (0.5f * (firstWeighting + secondWeighting) );
                        // Negative delays are clamped to zero before they enter the residual.
                        float localTrendContribution = Math.max(CalibrationContext.startPoints.delay(trace, firstPointIndex, qt, limitToValid, fitLocalTrends), 0.0f);
                        float remoteTrendContribution = Math.max(CalibrationContext.endPoints.delay(trace, secondPointIndex, qt, limitToValid, fitLocalTrends), 0.0f);
                        // Worked example: value 600, correction 10, delays 20 and 30, and travel
                        // term 500 give a residual of 60, which counts as a hit because it exceeds
                        // 20 and feeds the adjustments because its magnitude is below 3000.
                        float residual = amplitude + CalibrationContext.startPoints.timeCorrections[firstPointIndex][trace] - remoteTrendContribution - localTrendContribution - timeFactor;
                        if (residual > 20.0f) {
                            firstPoint.hits++;
                            secondPoint.hits++;
                        }
                        if (Math.abs(residual) < 3000.0f) {
                            firstPoint.sumErrors[trace] += Math.abs(residual);
                            firstPoint.counts[trace]++;
                            secondPoint.sumErrors[trace] += Math.abs(residual);
                            secondPoint.counts[trace]++;
                            // With residual 60 and weighting 3, alpha is 0.18; a positive residual
                            // moves the first point's adjustment against qt and the second's along
                            // it, pushing the two apart, while a negative residual pulls them
                            // together.
                            double alpha = 0.001 * residual * firstWeighting;
                            firstPoint.adjustX = firstPoint.adjustX - alpha * Math.cos(qt);
                            firstPoint.adjustY = firstPoint.adjustY - alpha * Math.sin(qt);
                            firstPoint.weight++;

                            alpha = 0.001 * residual * secondWeighting;
                            secondPoint.adjustX = secondPoint.adjustX + alpha * Math.cos(qt);
                            secondPoint.adjustY = secondPoint.adjustY + alpha * Math.sin(qt);
                            secondPoint.weight++;
                        } else {
                            // Counts residuals of magnitude 3000 or more, which add to neither the
                            // error sums nor the adjustments; this count is printed after each
                            // pass.
                            matches++;
                        }
                    }
                    progressCount++;
                    // Progress is reported every 50,000 rows.
                    if (progressCount % 50000 == 0) {
                        monitor.setPercentDone(100.0 * progressCount / progressTotal);
                    }
                }

                // After each pass every node is reset.
                for (TrajectoryNode point : firstPoints) {
                    point.reset();
                }

                for (TrajectoryNode point : secondPoints) {
                    point.reset();
                }
                System.out.println(strings[2] + matches);
            }

            // Progress is set back to zero once all passes finish.
            monitor.setPercentDone(0.0);
            
            int shiftsExceedingMaximum = 0;

            // Each start node goes to startPoints and each end node to endPoints through applyTo,
            // and the returned ints are summed; each table then gets three refresh calls.
            for (TrajectoryNode point : firstPoints) {
                shiftsExceedingMaximum += point.applyTo(CalibrationContext.startPoints);
            }
            ProjectSession.current().tableTools().refresh(CalibrationContext.startPoints.table, strings[4]);
            ProjectSession.current().tableTools().refresh(CalibrationContext.startPoints.table, strings[1]);
            ProjectSession.current().tableTools().refresh(CalibrationContext.startPoints.table, strings[3]);

            for (TrajectoryNode point : secondPoints) {
                shiftsExceedingMaximum += point.applyTo(CalibrationContext.endPoints);
            }
            ProjectSession.current().tableTools().refresh(CalibrationContext.endPoints.table, strings[4]);
            ProjectSession.current().tableTools().refresh(CalibrationContext.endPoints.table, strings[1]);
            ProjectSession.current().tableTools().refresh(CalibrationContext.endPoints.table, strings[3]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            failureReason = e.getMessage();
            failed = true;
            return false;
        }
        return true;
    }

}
