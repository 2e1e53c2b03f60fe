/*
 * Adapts scan callbacks to a TraceBinner. Each scan step hands the inherited coordinate, weight,
 * point-size and alpha values to the worker's accumulate. The end of the scan runs the worker's
 * execute. Failures in either callback are logged with the exception monitor and then rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ActionWrapper extends BaseColumnUpdater
{
    protected TraceBinner worker;
    
    public ActionWrapper(final TraceBinner worker) {
        try {
            this.worker = worker;
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }
    
    @Override
    public void scanFinished() throws Exception {
        try {
            this.worker.execute();
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            // Rethrowing after logging means the caller of the scan also sees the failure.
            throw e2;
        }
    }
    
    @Override
    public void scanStep() throws Exception {
        try {
            // Negative values are skipped unless the shared flag is set
            if (ExceptionMonitor.a != 0 || this.pointSize >= 0.0f) {
                this.worker.accumulate(this.xValues, this.yValues, this.zValues, this.weights, this.pointSize, (float)this.alpha);
            }
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            throw e2;
        }
    }
}
