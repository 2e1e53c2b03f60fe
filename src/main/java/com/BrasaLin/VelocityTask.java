package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Worker task that builds a velocity grid from the trace table rows of the
 * selected event.
 *
 * Operation:
 *   1. Set the velocity limits (divided by 3.1 unless the project uses feet).
 *   2. Read the event number from the task parameters and validate it.
 *   3. For every row of the event with a zero flag, a time in [0.1, 6000) and
 *      an offset of at least 10, compute 1000 * offset / time; values inside
 *      the limits are added to the grid, the others are counted.
 *   4. Run the grid passes, convert the grid values to 1000 / value and
 *      optionally scale the grid by scaleFactor.
 *   5. Hand the grid to both views and record the run in the history.
 */
public class VelocityTask extends WorkerTask {
    public boolean enabled = true;
    public int retryCount = 1;
    public boolean applyScaling = false;
    public double scaleFactor = 2.0;
    private static final String[] strings;
    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 75;
                        break;
                    default:
                        key = 32;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public VelocityTask() {
        cancelable = true;
        name = strings[0];
        paused = true;
        priority = 512;
        super.enabled = false;
        ownsResources = true;
    }

    @Override
    public boolean run(IProgressMonitor progressMonitor) {
        try {
            AppContext appContext = AppContext.getInstance();
            double maxSlope = 29000.0;
            double slope = 400.0;
            if (!appContext.units_feet()) {
                maxSlope /= 3.1;
                slope /= 3.1;
            }
            TraceTable_Huge traceTable = ProjectState.traceTable;
            parameters.string_get(strings[2], strings[3]);
            int eventNumber = parameters.int_get(strings[6], 1);

            int cntVelLim = 0;
            if (eventNumber < 1 || eventNumber > ProjectState.maxVelocityIndex) {
                failureReason = strings[1];
                failed = true;
                return false;
            }

            ProjectState.VelocityGrid seismicGrid = ProjectState.binGeometry;
            seismicGrid.clear();

            for (long row = 0L; row < traceTable.rowCount(); row++) {
                int currentEvent = traceTable.getInt(row, ProjectState.lineColumn);
                float semb = traceTable.getFloat(row, ProjectState.timeColumn);
                float stackOffset = traceTable.getFloat(row, ProjectState.offsetColumn);
                int semblanceSnap = traceTable.getInt(row, ProjectState.flagColumn);

                if (semblanceSnap == 0) {
                    if (currentEvent == eventNumber && semb >= 0.1F && semb < 6000.0F && stackOffset >= 10.0F) {
                        double velocity = 1000.0 * stackOffset / semb;
                        if (velocity >= slope && velocity <= maxSlope) {
                            int i = traceTable.getInt(row, ProjectState.inlineColumn);
                            int j = traceTable.getInt(row, ProjectState.crosslineColumn);
                            seismicGrid.addPoint(i, j, stackOffset, semb, 1.0F);
                        } else {
                            // counts velocities outside the limits
                            cntVelLim++;
                        }
                    }
                }
            }
            System.out.println(strings[5] + cntVelLim);
            if (enabled) {
                seismicGrid.interpolate(7.0, true);
                seismicGrid.smoothPasses(5);
            } else {
                seismicGrid.interpolate(2.0, true);
                seismicGrid.smoothPasses(retryCount);
            }

            float[][] seismicGridData = seismicGrid.getGrid();
            float[][] seismicGridTime = seismicGrid.values;
            int NumInlines = seismicGrid.numInline();
            int NumCrosslines = seismicGrid.numCrossline();

            // grid values become 1000 / value
            for (int ln = 0; ln < NumInlines; ln++) {
                for (int crLn = 0; crLn < NumCrosslines; crLn++) {
                    seismicGridData[ln][crLn] = 1000.0F / seismicGridTime[ln][crLn];
                }
            }

            if (applyScaling) {
                seismicGrid.applyScale(scaleFactor);
            }

            ProjectState.primaryDisplay.loadGrid(seismicGrid, eventNumber);
            ProjectState.secondaryDisplay.loadGrid(seismicGrid, eventNumber);
            ProjectState.primaryDisplay.refresh();
            ProjectState.secondaryDisplay.refresh();
            ProjectState.primaryDisplay.dirty = true;
            ProjectState.secondaryDisplay.dirty = true;

            History history = ProjectHistory.get();
            history.addWithTime(strings[4] + Integer.toString(eventNumber));
            history.save();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
            failureReason = exception.getMessage();
            failed = true;
            return false;
        }
        return true;
    }
}
