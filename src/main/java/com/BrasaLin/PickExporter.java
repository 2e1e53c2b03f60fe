/*
 * Decides on each scan step whether to write pickValue into the base-class table at column and
 * rowIndex. The normal path requires every listed condition to pass and each required item to be
 * present. It also rejects any prior match when includeRange is set, and when skipInvalid is on it
 * replaces that verdict with a depth-range test. A nonzero ExceptionMonitor.a uses only the first
 * condition, or firstRequired when there are none. Errors are recorded and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PickExporter extends PickExportBase {

    public int rowIndex = -9999;
    public float pickValue = -9999;
    public boolean includeRange = false;
    public boolean skipInvalid = false;
    public double minDepth = 0;
    public double maxDepth = 0;

    public PickExporter() throws Exception {
        super();
    }

    @Override
    public void scanFinished() throws Exception {// nothing to do
    }

    @Override
    public void scanStep() throws Exception {
        int flow = ExceptionMonitor.a;
        try {
            boolean ok = true;
            if (flow != 0) {
                // alternate control path: only the first condition (or the first flag) decides
                ok = conditions.size() > 0 ? conditions.get(0).passed : firstRequired;
            } else {
                // Stops at the first failing condition so ok stays false; with no conditions ok
                // stays true.
                for (int i = 0; i < conditions.size(); i++) {
                    ok = conditions.get(i).passed;
                    if (!ok) {
                        break;
                    }
                }
                if (firstRequired && !firstPresent) {
                    ok = false;
                }
                if (secondRequired && !secondPresent) {
                    ok = false;
                }
                if (thirdRequired && !thirdPresent) {
                    ok = false;
                }
                if (includeRange && matchCount >= 1) {
                    ok = false;
                }
                if (skipInvalid) {
                    // Overrides every earlier check, so with the default bounds of 0 and 0 only a
                    // depth of exactly 0 is written.
                    ok = (currentDepth >= minDepth) && (currentDepth <= maxDepth);
                }
            }
            if (ok) {
                table.putFloat(column, rowIndex, pickValue);
            }
        } catch (Exception err) {
            ExceptionMonitor.add(err);
            throw (err);
        }
    }
}
