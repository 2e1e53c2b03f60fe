/*
 * Builds a velocity grid for one selected line from the shared trace table. It keeps rows of that
 * line that pass flag, time and offset checks, and computes 1000 * offset / time for each. Values
 * inside a unit-dependent range go into the shared bin grid. The grid is then interpolated,
 * smoothed, turned into reciprocals and optionally scaled. Finally it is loaded into both displays
 * and recorded in the project history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class VelocityCorrectionTask extends AbstractWorkerAction {
    public boolean enabled = true;
    public int startIndex = 1;
    public boolean applyCorrection = false;
    public double scale = 2.0d;

    public VelocityCorrectionTask() {
        this.isLocked = true;
        this.taskName = strings[6];
        this.isHidden = true;
        this.bufferSize = 512;
        this.isActive = false;
        this.isReadOnly = true;
    }

    /**
     * Returns true only after the grid is built, shown and recorded. An out-of-range line number
     * or any exception sets failed and failureReason and returns false.
     */
    @Override
    public boolean execute(IProgressMonitor iProgressMonitor) {
        try {
            AppContext appContext = AppContext.getInstance();
            // When the monitor's flag is non-zero, the method returns at the bypass check with the
            // low bit of the line parameter and builds no grid.
            boolean bypass = ExceptionMonitor.a != 0;
            double d = 29000.0d;
            double d2 = 400.0d;
            // In feet the accepted range is 400 to 29000. Otherwise both bounds are divided by
            // 3.1, giving about 129.03 to 9354.84.
            if (bypass || !appContext.units_feet()) {
                if (!bypass) {
                    d = 29000.0d / 3.1d;
                }
                d2 = 400.0d / 3.1d;
            }
            TraceTable_Huge traceTable_Huge = ProjectState.traceTable;
            this.parameters.string_get(strings[5], strings[1]);
            // The line number parameter defaults to 1 and must lie between 1 and maxVelocityIndex
            // inclusive.
            int int_get = this.parameters.int_get(strings[3], 1);
            if (bypass) {
                return (int_get & 1) != 0;
            }
            if (int_get >= 1 && int_get <= ProjectState.maxVelocityIndex) {
                // counts samples whose velocity falls outside the accepted range
                int i = 0;
                ProjectState.VelocityGrid constants2 = ProjectState.binGeometry;
                // The grid lives in ProjectState and is reused, so points from an earlier run are
                // cleared before filling.
                constants2.clear();
                long j = 0;
                while (j < traceTable_Huge.rowCount()) {
                    int i2 = traceTable_Huge.getInt(j, ProjectState.lineColumn);
                    float f = traceTable_Huge.getFloat(j, ProjectState.timeColumn);
                    float f2 = traceTable_Huge.getFloat(j, ProjectState.offsetColumn);
                    // A row counts only if its flag is 0, its line matches, its time is in [0.1,
                    // 6000) and its offset is at least 10; the time floor also keeps the division
                    // below from dividing by zero.
                    if (traceTable_Huge.getInt(j, ProjectState.flagColumn) == 0
                            && int_get == i2 && f >= 0.1f && f < 6000.0f && f2 >= 10.0f) {
                        // Example: offset 1500 and time 500 give 3000, which is inside the feet
                        // range and is added with weight 1.
                        double d3 = (1000.0d * f2) / f;
                        if (d3 >= d2 && d3 <= d) {
                            constants2.addPoint(traceTable_Huge.getInt(j, ProjectState.inlineColumn), traceTable_Huge.getInt(j, ProjectState.crosslineColumn), f2, f, 1.0f);
                        } else {
                            i++;
                        }
                    }
                    j++;
                }
                System.out.println(strings[0] + i);
                // With enabled set, the grid is interpolated with 7.0 and smoothed 5 times;
                // otherwise it uses 2.0 and startIndex passes (default 1).
                if (this.enabled) {
                    constants2.interpolate(7.0d, true);
                    constants2.smoothPasses(5);
                } else {
                    constants2.interpolate(2.0d, true);
                    constants2.smoothPasses(this.startIndex);
                }
                float[][] output = constants2.getGrid();
                float[][] data = constants2.values;
                int numInline = constants2.numInline();
                int numCrossline = constants2.numCrossline();
                for (int i3 = 0; i3 < numInline; i3++) {
                    for (int i4 = 0; i4 < numCrossline; i4++) {
                        // Each cell becomes 1000 / value, so 3000 becomes about 0.333; a zero cell
                        // gives float Infinity rather than an exception.
                        output[i3][i4] = 1000.0f / data[i3][i4];
                    }
                }
                // The optional scale defaults to 2.0 and is applied after the reciprocal step.
                if (this.applyCorrection) {
                    constants2.applyScale(this.scale);
                }
                // Both displays load the same grid object before refreshing and are then marked
                // dirty.
                ProjectState.primaryDisplay.loadGrid(constants2, int_get);
                ProjectState.secondaryDisplay.loadGrid(constants2, int_get);
                ProjectState.primaryDisplay.refresh();
                ProjectState.secondaryDisplay.refresh();
                ProjectState.primaryDisplay.dirty = true;
                ProjectState.secondaryDisplay.dirty = true;
                History history = ProjectHistory.get();
                // The history entry ends with the line number and is saved immediately.
                history.addWithTime(strings[4] + Integer.toString(int_get));
                history.save();
                return true;
            }
            this.failureReason = strings[2];
            this.failed = true;
            return false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            this.failureReason = e.getMessage();
            this.failed = true;
            return false;
        }
    }

    private static final String strings[];

    // Decodes the XOR-encoded string table in place.
    private static void decode(String strings[]) {
        for (int i = 0; i < strings.length; i++) {
            char[] charArray = strings[i].toCharArray();
            for (int i2 = 0; i2 < charArray.length; i2++) {
                int i3 = i2 % 5;
                charArray[i2] = (char) (charArray[i2] ^ (i3 == 0 ? '{' : i3 == 1 ? 'Y' : i3 == 2 ? '\u001a' : i3 == 3 ? 'V' : '\t'));
            }
            strings[i] = new String(charArray).intern();
        }
    }

    static {
        String[] strArr = {"", "", "", "", "", "", ""};
        decode(strArr);
        strings = strArr;
    }
}
