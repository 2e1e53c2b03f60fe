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
        boolean bypass = ControlFlags.bypass;
        String errmsg;
        try {
            double vmaxLegitme = 29000;
            double vminLegit = 400;
            AppContext2 appContext = AppContext2.getInstance();
            if (!bypass && !appContext.isMetric()) {
                // if not metric, change range of allowable velocity.
                vminLegit /= 3.1;
                vmaxLegitme /= 3.1;
            }
            TraceTable pmTable = CalibrationData.pickTable;
            Settings.string_get(strings[3], strings[5]);
            int selectedLine = Settings.int_get(strings[2], 1);

            if (bypass) {
                return (selectedLine & 1) != 0;
            }

            if (selectedLine >= 1) {
                if (selectedLine <= CalibrationData.lineCount) {

                    // create grid
                    SeismicGrid grid = CalibrationData.grid;
                    grid.clear();
                    int i = 0; // count of those outside min max
                    // write the picks within the allowed velocity range to the grid.
                    for (int pmRow = 0; pmRow < pmTable.rowCount(); pmRow++) {
                        int line = pmTable.getInt(pmRow, CalibrationData.lineColumn);
                        float z = pmTable.getFloat(pmRow, CalibrationData.timeColumn);
                        float depth = pmTable.getFloat(pmRow, CalibrationData.depthColumn);
                        int type = pmTable.getInt(pmRow, CalibrationData.typeColumn);
                        // only type 0 picks on the selected line are checked.
                        if (type != 0 || selectedLine != line) {
                            continue;
                        }
                        if (!(z >= 0.1f && z < 6000)) {
                            continue;
                        }

                        if (depth >= 10) {
                            // get average velocity from depth and time.
                            double avgVelo = 1000 * (double) depth / (double) z;
                            if (avgVelo >= vminLegit && avgVelo <= vmaxLegitme) {
                                // get inline and crossline
                                int inl = pmTable.getInt(pmRow, CalibrationData.inlineColumn);
                                int crl = pmTable.getInt(pmRow, CalibrationData.crosslineColumn);
                                grid.addPoint(inl, crl, depth, z, 1.0f);
                            } else {
                                i++;
                            }
                        }
                    }

                    System.out.println(strings[1] + i);
                    // render grid.

                    if (enabled2) {
                        grid.interpolate(7.0, true);
                        grid.selectSlice(5);
                    } else {
                        grid.interpolate(2.0, true);
                        grid.selectSlice(selectedSlice);
                    }

                    // fill the grid values from x
                    float[][] depth = grid.values();
                    float[][] x = grid.x;
                    int numInline = grid.numInline();
                    int numCrossline = grid.numCrossline();
                    for (int f = 0; f < numInline; f++) {
                        for (int g = 0; g < numCrossline; g++) {
                            depth[f][g] = (float) (1000.0f / x[f][g]);
                        }
                    }

                    // show that grid in the cross line and inline panels
                    CalibrationData.crosslinePanel.loadGrid(grid, selectedLine);
                    CalibrationData.inlinePanel.loadGrid(grid, selectedLine);

                    CalibrationData.crosslinePanel.refresh();
                    CalibrationData.inlinePanel.refresh();

                    CalibrationData.crosslinePanel.modified = true;
                    CalibrationData.inlinePanel.modified = true;

                    History h = appContext.getProject().getHistory();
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
