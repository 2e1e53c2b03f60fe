package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.ResultTable;

public class CurveState extends RenderState {

    public CurveState(ResultTable data, String xColumn, String yColumn, double minX, double minY, Curve curve) throws Exception
    {
        try {
            //-999 marks a missing column
            if(mode == 0 && data.hasColumn(xColumn))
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

    protected Curve sampler;
    protected int index;
    protected String label;
    protected double threshold;

    public Curve getSampler()
    {
        return sampler;
    }

    @Override
    public void prepare() throws Exception
    {
        try {
            sampler.setMode(3);
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public void finish() throws Exception
    {
        try {
            int col = firstTable.addColumn(label, DataType.Double);
            for(int r = 0; r < firstTable.count(); r++) {
                double  x = firstTable.getDouble(r, firstXColumn);
                double y = firstTable.getDouble(r, firstYColumn);
                float z = sampler.valueAt(x, y);
                firstTable.setDouble(r, col, z);
                if(mode != 0)
                    break;
            }

            owner.getModel().columnAdded(firstTable, label);

            col = secondTable.addColumn(label, DataType.Double);
            for(int r = 0; r < secondTable.count(); r++) {
                double  x = secondTable.getDouble(r, secondXColumn);
                double y = secondTable.getDouble(r, secondYColumn);
                float z = sampler.valueAt(x, y);
                secondTable.setDouble(r, col, z);
                if(mode != 0)
                    return;
            }

            owner.getModel().columnAdded(secondTable, label);
            owner.refresh();

        } catch(Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    @Override
    public void accumulate() throws Exception
    {
        try {
            if (mode == 0 && index < 0)
                return;

            float val = source.getValue(row, index);

            if(mode  == 0) {
                if(pointDistance>threshold)
                    return;

                if (val < 0)
                    return;
            }
            else if(!(pointDistance >= threshold))
                return;
            sampler.addPoint(pointX, pointY, val, 1f);
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }

    }

}
