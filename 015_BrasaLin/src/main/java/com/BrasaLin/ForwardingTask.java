package com.BrasaLin;

public class ForwardingTask extends BaseColumn {

    protected ObstacleGrid target;

    /**
     * Constructor.
     */
    public ForwardingTask(ObstacleGrid me) {
        try {
            target = me;
        } catch (Exception e) {
            com.ErrorLog.report(e);
        }
    }

    @Override
    public void flush() throws Exception {
        try {
            target.updateCells();
        } catch (Exception e) {
            com.ErrorLog.report(e);
            throw e;
        }
    }

    @Override
    public void run() throws Exception {
        try {
            if (radius < 0.0f) {
                return;
            }
            target.updateCellsNear(x, y, z, value, radius, (float) weight);
        } catch (Exception e) {
            com.ErrorLog.report(e);
            throw e;
        }
    }
}
