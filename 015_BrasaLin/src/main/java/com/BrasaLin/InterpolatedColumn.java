package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.DataType;

public class InterpolatedColumn extends BaseColumn {

    protected String columnName;
    protected CurveFunction curve;
    protected double threshold;
    protected int columnIndex;

    public InterpolatedColumn(ITraceTable table, String columnName, String destCol, double threshold, double segmentLimit, CurveFunction curve) throws Exception {
        super();
        
        try {
            if (table.hasColumn(columnName)) {
                columnIndex = table.getColumnIndex(columnName);
            }
            else {
                columnIndex = -999;
            }
            
            this.columnName = destCol;
            this.curve = curve;
            this.curve.initialize();
            this.threshold = threshold;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);

            throw ex;
        }
    }    
    
    public CurveFunction getCurve() {
        
        return this.curve;
    }
    
    @Override
    public void refresh() throws Exception {
        
        try {
            this.curve.recalculate(3);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    public void interpolateTable() throws Exception {
        
        try {

            int destColumn = primaryTable.addColumn(this.columnName, DataType.Double);
            for (int i = 0; i < primaryTable.getRecordCount(); i++) {
            
                double x = primaryTable.getDouble(i, primaryXColumn);
                double y = primaryTable.getDouble(i, primaryYColumn);
             
                float value = (float)curve.valueAt(x, y);
                primaryTable.setValue(i, destColumn, (double)value);
            }
            
            context.getTables().refreshColumn(primaryTable, columnName);
            
            destColumn = secondaryTable.addColumn(this.columnName, DataType.Double);
            for (int i = 0; i < secondaryTable.getRecordCount(); i++) {
            
                double x = secondaryTable.getDouble(i, secondaryXColumn);
                double y = secondaryTable.getDouble(i, secondaryYColumn);
             
                float value = (float)curve.valueAt(x, y);
                secondaryTable.setValue(i, destColumn, (double)value);
            }

            context.getTables().refreshColumn(secondaryTable, columnName);
            
            context.fireChanged();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            
            throw ex;
        }
    }
    
    @Override
    public void applyThreshold() throws Exception {
        
        try {
            if (this.columnIndex < 0) {
                return;
            }
            
            float d = values.getFloat(currentRow, columnIndex);
            if (currentDistance > threshold) return;
            if (d < 0) return;
            
            curve.addPoint(currentX, currentY, d, 1.0f);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);

            throw ex;
        }
    }
}
