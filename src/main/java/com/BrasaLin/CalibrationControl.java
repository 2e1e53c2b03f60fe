package com.BrasaLin;

import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * The layer report PecosMenu's export items queue in the session's workspace: the work of
 * LayerReportTask, the task its twin RecentFilesMenu queues in those slots (export: the lines go to a
 * file in the project's folder, else they are shown; nonZero: stations at 0 do not count).
 */
public class CalibrationControl extends WorkerTask
{
    // the options the items set: the shot table, the receiver table, the decimals of the numbers
    public boolean minNoise = false;
    public boolean snap = false;
    public double searchRadius = 0.0;

    protected final LayerReportTask report;

    public CalibrationControl(boolean export, boolean nonZero)
    {
        report = new LayerReportTask(export, nonZero);
    }

    @Override
    public boolean execute(IProgressMonitor monitor)
    {
        report.firstOption = minNoise;
        report.secondOption = snap;
        report.numericValue = searchRadius;
        return ColumnTask.run(report, this, monitor);
    }
}
