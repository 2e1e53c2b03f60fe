/*
 * Rebuilds a velocity grid for one selected line from the shared trace table and pushes it to both
 * displays. accepts keeps type-0 picks on that line whose time lies in [0.1, 6000) and whose depth
 * is at least 10, and turns each into an average velocity. Picks within the legal range go into
 * the shared ProjectState grid, which is cleared first. The grid is then interpolated and
 * smoothed, 1000 divided by each value is written into the grid array, both displays are reloaded
 * and refreshed, and the line is logged in the project history. On a bad line index or an
 * exception it stores a message in description and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Pick quality control
 *
 */
public class PickQualityCheck extends AnalysisTask {

    public boolean enabled2 = true;
    public int selectedSlice = 1;


    public PickQualityCheck() {
        // set defaults
        this.visible = true;
        this.name = strings[6];
        this.required = true;
        this.maxLength = 512;
        this.editable = false;
        this.loaded = true;
    }

    @Override
    public boolean accepts(ItemContext progress) {
        boolean bypass = ExceptionMonitor.a != 0;
        String errmsg;
        try {
            double vmaxLegitme = 29000;
            double vminLegit = 400;
            AppContext2 appContext = AppContext2.getInstance();
            if (!bypass && !AppContext.getInstance().units_feet()) {
                // if not in feet, change range of allowable velocity.
                vminLegit /= 3.1;
                vmaxLegitme /= 3.1;
            }
            TraceTable pmTable = ProjectState.traceTable;
            parameters.string_get(strings[3], strings[5]);
            int selectedLine = parameters.int_get(strings[2], 1);

            if (bypass) {
                // With bypass set no grid is built, and the result depends only on whether the
                // line number is odd.
                return (selectedLine & 1) != 0;
            }

            if (selectedLine >= 1) {
                // Valid lines run from 1 through ProjectState.maxVelocityIndex; any other value
                // falls through to the error message.
                if (selectedLine <= ProjectState.maxVelocityIndex) {

                    // create grid
                    ProjectState.VelocityGrid grid = ProjectState.binGeometry;
                    // Clearing first matters because the grid is shared ProjectState data and
                    // would otherwise keep points from an earlier run.
                    grid.clear();
                    int i = 0; // count of those outside min max
                    // write the picks within the allowed velocity range to the grid.
                    for (int pmRow = 0; pmRow < pmTable.rowCount(); pmRow++) {
                        int line = pmTable.getInt(pmRow, ProjectState.lineColumn);
                        float z = pmTable.getFloat(pmRow, ProjectState.timeColumn);
                        float depth = pmTable.getFloat(pmRow, ProjectState.offsetColumn);
                        int type = pmTable.getInt(pmRow, ProjectState.flagColumn);
                        // only type 0 picks on the selected line are checked.
                        if (type != 0 || selectedLine != line) {
                            continue;
                        }
                        if (!(z >= 0.1f && z < 6000)) {
                            continue;
                        }

                        // Picks shallower than 10 are skipped silently and are not counted in i.
                        if (depth >= 10) {
                            // get average velocity from depth and time.
                            double avgVelo = 1000 * (double) depth / (double) z;
                            if (avgVelo >= vminLegit && avgVelo <= vmaxLegitme) {
                                // get inline and crossline
                                int inl = pmTable.getInt(pmRow, ProjectState.inlineColumn);
                                int crl = pmTable.getInt(pmRow, ProjectState.crosslineColumn);
                                grid.addPoint(inl, crl, depth, z, 1.0f);
                            } else {
                                i++;
                            }
                        }
                    }

                    System.out.println(strings[1] + i);
                    // render grid.

                    if (enabled2) {
                        // When enabled2 is set, fixed settings of 7.0 and five smoothing passes
                        // are used; otherwise 2.0 and selectedSlice passes are used.
                        grid.interpolate(7.0, true);
                        grid.smoothPasses(5);
                    } else {
                        grid.interpolate(2.0, true);
                        grid.smoothPasses(selectedSlice);
                    }

                    // fill the grid values from x
                    float[][] depth = grid.getGrid();
                    float[][] x = grid.values;
                    int numInline = grid.numInline();
                    int numCrossline = grid.numCrossline();
                    for (int f = 0; f < numInline; f++) {
                        for (int g = 0; g < numCrossline; g++) {
                            // Each cell becomes 1000 over its value, so 2500 gives 0.4; a zero
                            // cell yields Infinity under float division.
                            depth[f][g] = (1000.0f / x[f][g]);
                        }
                    }

                    // show that grid in the cross line and inline panels
                    ProjectState.primaryDisplay.loadGrid(grid, selectedLine);
                    ProjectState.secondaryDisplay.loadGrid(grid, selectedLine);

                    ProjectState.primaryDisplay.refresh();
                    ProjectState.secondaryDisplay.refresh();

                    ProjectState.primaryDisplay.dirty = true;
                    ProjectState.secondaryDisplay.dirty = true;

                    // The processed line number is recorded with a timestamp and the history is
                    // saved at once.
                    History h = ProjectHistory.get();
                    h.addWithTime(strings[4] + Integer.toString(selectedLine));
                    h.save();

                    return true;
                }
            }
            errmsg = strings[0];
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
            errmsg = exception.getMessage();
        }
        // Reached only on failure, with either the invalid-line message or the exception's
        // message.
        description = errmsg;
        enabled = true;
        return false;
    }

    private static final String[] strings;

    // String Pool
    static {
        String[] pool = new String[7];
        for (int index = 0; index < pool.length; index++) {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 32;
                        break;
                    default:
                        key = 77;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            pool[index] = new String(chars).intern();
        }
        strings = pool;
    }
}
