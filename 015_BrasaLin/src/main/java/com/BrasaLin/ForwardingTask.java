/*
 * Forwards work to an ObstacleGrid: run passes the inherited position, value, radius and weight to
 * the grid's nearby-cell update, and flush calls the grid's updateCells, with both logging and
 * rethrowing any failure.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ForwardingTask extends BaseColumn {

    protected ObstacleGrid target;

    /**
     * Constructor.
     */
    public ForwardingTask(ObstacleGrid me) {
        try {
            target = me;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void flush() throws Exception {
        try {
            target.updateCells();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    @Override
    public void run() throws Exception {
        try {
            // A negative radius skips the grid entirely, while zero still reaches updateCellsNear.
            if (radius < 0.0f) {
                return;
            }
            target.updateCellsNear(x, y, z, value, radius, (float) weight);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
}
