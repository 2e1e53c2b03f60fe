package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ActionWrapper extends BaseColumnUpdater
{
    protected Worker worker;
    
    public ActionWrapper(final Worker worker) {
        try {
            this.worker = worker;
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }
    
    @Override
    public void start() throws Exception {
        try {
            this.worker.begin();
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            throw e2;
        }
    }
    
    @Override
    public void process() throws Exception {
        try {
            // Negative values are skipped unless the shared flag is set
            if (BaseColumnUpdater.controlFlag != 0 || this.value >= 0.0f) {
                this.worker.apply(this.rowIndex, this.columnIndex, this.table, this.values, this.value, (float)this.weight);
            }
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            throw e2;
        }
    }
}
