/*
 * Bins values from one table column into a BinGeometry during a scan, then writes the binned
 * surface back as a new column on two tables. The constructor resolves the column index and clears
 * the sampler. scanStep adds one value per call and scanFinished finalizes the sampler. finish
 * then samples the sampler at each row's coordinates. ExceptionMonitor.a changes which filter
 * scanStep applies and where finish stops.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

public class CurveState extends AsyncTaskBase {

    public CurveState(ITraceTable data, String xColumn, String yColumn, double minX, double minY, BinGeometry curve) throws Exception
    {
        try {
            //-999 marks a missing column
            if(ExceptionMonitor.a == 0 && data.column_exists(xColumn))
                this.index = data.getColumnIndex(xColumn);
            else
                this.index= -999;
            this.label = yColumn;
            sampler = curve;
            sampler.clear();
            this.threshold = minX;
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    protected BinGeometry sampler;
    protected int index;
    protected String label;
    protected double threshold;

    public BinGeometry getSampler()
    {
        return sampler;
    }

    @Override
    public void scanFinished() throws Exception
    {
        try {
            sampler.finish(3);
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public void finish() throws Exception
    {
        try {
            int col = firstTable.addColumn(label, DataType.Double);
            for(int r = 0; r < firstTable.row_count(); r++) {
                double  x = firstTable.getDouble(r, firstXColumn);
                double y = firstTable.getDouble(r, firstYColumn);
                // valueAt yields a float, which is widened to double when stored.
                float z = sampler.valueAt(x, y);
                firstTable.putDouble(r, col, z);
                // Breaking here still registers the first table and goes on to fill the second.
                if(ExceptionMonitor.a != 0)
                    break;
            }

            owner.getColumnRegistry().register(firstTable, label);

            col = secondTable.addColumn(label, DataType.Double);
            for(int r = 0; r < secondTable.row_count(); r++) {
                double  x = secondTable.getDouble(r, secondXColumn);
                double y = secondTable.getDouble(r, secondYColumn);
                float z = sampler.valueAt(x, y);
                secondTable.putDouble(r, col, z);
                // Unlike the first loop, returning here skips registering the second table and the
                // refresh.
                if(ExceptionMonitor.a != 0)
                    return;
            }

            owner.getColumnRegistry().register(secondTable, label);
            owner.refresh();

        } catch(Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    @Override
    public void scanStep() throws Exception
    {
        try {
            if (ExceptionMonitor.a == 0 && index < 0)
                return;

            float val = traces.getFloat(row, index);

            if(ExceptionMonitor.a == 0) {
                // With ExceptionMonitor.a zero, a value is kept only if currentMetric is at most
                // threshold and the value is non-negative. For example, with threshold 5,
                // currentMetric 4 and value 2 is accumulated, while currentMetric 6 or value -1 is
                // skipped.
                if(currentMetric>threshold)
                    return;

                if (val < 0)
                    return;
            }
            else if(!(currentMetric >= threshold))
                return;
            // Each kept value is added with weight 1 to the bin at (binX, binY).
            sampler.accumulate(binX, binY, val, 1f);
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }

    }

}
