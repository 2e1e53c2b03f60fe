package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TraceMatcher extends ProcessingTask {
    protected ArrayList<PointState> firstPoints   = new ArrayList<PointState>();
    protected ArrayList<PointState> secondPoints  = new ArrayList<PointState>();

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
        return new String(chars).intern();
    }

    public TraceMatcher() {
        
        this.isLocked               = true;
        this.taskName               = strings[0];
        this.isHidden               = true;
        this.bufferSize             = 512;
        this.isActive               = false;
    }

    protected boolean loadPoints() {
        try {
            for (int r = 0; r < resultStore.firstSet.table.row_count(); r++) {
                PointState pt = new PointState(this);
                pt.index = r;
                pt.sumAbsResidual = new double[resultStore.maxShot + 1];
                pt.countResidual = new double[resultStore.maxShot + 1];
                pt.baseX = resultStore.firstSet.xs[r];
                pt.baseY = resultStore.firstSet.ys[r];
                pt.x = pt.baseX;
                pt.y = pt.baseY;
                firstPoints.add(pt);
            }

            for (int r = 0; r < resultStore.secondSet.table.row_count(); r++) {
                PointState pt = new PointState(this);
                pt.index = r;
                pt.sumAbsResidual = new double[resultStore. maxShot + 1];
                pt.countResidual = new double[resultStore.maxShot + 1];
                pt.baseX = resultStore.secondSet.xs[r];
                pt.baseY = resultStore.secondSet.ys[r];
                pt.x = pt.baseX;
                pt.y = pt.baseY;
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
            TraceTable_Huge traces = resultStore.traceTable;
            boolean limitToValid = parameters.bool_get(strings[6], false);
            boolean fitLocalTrends = parameters.bool_get(strings[5], false);

            loadPoints();

            int passes = 5;
            double progressTotal = (double) passes * traces.rowCount();
            long progressCount = 0;

            for (int pass = 0; pass < passes; pass++) {

                for (PointState point : secondPoints) {
                    point.clear();
                }

                for (PointState point : firstPoints) {
                    point.clear();
                }

                int matches = 0;

                for (long index = 0; index < traces.rowCount(); index++) {
                    float amplitude = traces.getFloat(index, resultStore.amplitude);
                    int trace = traces.getInt(index, resultStore.shotColumn);
                    if (trace >= 1 && trace <= resultStore.maxShot && amplitude >= 5.1f && amplitude < 6000.0f) {
                        int firstPointIndex = traces.getInt(index, resultStore.firstPointColumn);
                        int secondPointIndex = traces.getInt(index, resultStore.secondPointColumn);
                        PointState firstPoint = firstPoints.get(firstPointIndex);
                        PointState secondPoint = secondPoints.get(secondPointIndex);
                        double x1 = firstPoint.x;
                        double y1 = firstPoint.y;
                        double x2 = secondPoint.x;
                        double y2 = secondPoint.y;

                        double distance = Math.sqrt(1.0e-10 + ((x2 - x1) * (x2 - x1) ) + ((y2 - y1) * (y2 - y1) ));
                        double qt = Math.atan2(y2 - y1, x2 - x1);
                        float firstWeighting = resultStore.firstSet.valueAt(trace, firstPointIndex);
                        float secondWeighting = resultStore.secondSet.valueAt(trace, secondPointIndex);
                        float timeFactor = 1000.0f * (float)distance / (0.5f * (firstWeighting + secondWeighting) );
                        float localTrendContribution = Math.max(resultStore.firstSet.maxContribution(trace, firstPointIndex, qt, limitToValid, fitLocalTrends), 0.0f);
                        float remoteTrendContribution = Math.max(resultStore.secondSet.maxContribution(trace, secondPointIndex, qt, limitToValid, fitLocalTrends), 0.0f);
                        float residual = amplitude + resultStore.firstSet.weights[firstPointIndex][trace] - remoteTrendContribution - localTrendContribution - timeFactor;
                        if (residual > 20.0f) {
                            firstPoint.matches++;
                            secondPoint.matches++;
                        }
                        if (Math.abs(residual) < 3000.0f) {
                            firstPoint.sumAbsResidual[trace] += Math.abs(residual);
                            firstPoint.countResidual[trace]++;
                            secondPoint.sumAbsResidual[trace] += Math.abs(residual);
                            secondPoint.countResidual[trace]++;
                            double alpha = 0.001 * residual * firstWeighting;
                            firstPoint.offsetX = firstPoint.offsetX - alpha * Math.cos(qt);
                            firstPoint.offsetY = firstPoint.offsetY - alpha * Math.sin(qt);
                            firstPoint.updates++;

                            alpha = 0.001 * residual * secondWeighting;
                            secondPoint.offsetX = secondPoint.offsetX + alpha * Math.cos(qt);
                            secondPoint.offsetY = secondPoint.offsetY + alpha * Math.sin(qt);
                            secondPoint.updates++;
                        } else {
                            matches++;
                        }
                    }
                    progressCount++;
                    if (progressCount % 50000 == 0) {
                        monitor.setPercentDone(100.0 * progressCount / progressTotal);
                    }
                }

                for (PointState point : firstPoints) {
                    point.update();
                }

                for (PointState point : secondPoints) {
                    point.update();
                }
                System.out.println(strings[2] + matches);
            }

            monitor.setPercentDone(0.0);
            
            int shiftsExceedingMaximum = 0;

            for (PointState point : firstPoints) {
                shiftsExceedingMaximum += point.sumShifts(resultStore.firstSet);
            }
            ac.recorder().record(resultStore.firstSet.table, strings[4]);
            ac.recorder().record(resultStore.firstSet.table, strings[1]);
            ac.recorder().record(resultStore.firstSet.table, strings[3]);

            for (PointState point : secondPoints) {
                shiftsExceedingMaximum += point.sumShifts(resultStore.secondSet);
            }
            ac.recorder().record(resultStore.secondSet.table, strings[4]);
            ac.recorder().record(resultStore.secondSet.table, strings[1]);
            ac.recorder().record(resultStore.secondSet.table, strings[3]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            failureReason = e.getMessage();
            failed = true;
            return false;
        }
        return true;
    }

}
