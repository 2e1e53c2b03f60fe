package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.ResultTable;

public class WeightedScoreTask extends RenderState {
    protected int index;
    protected String column;
    protected Curve calculator;
    protected double threshold;

    public WeightedScoreTask(ResultTable rt, String paramColName,
                             String targetColumnName, double t1, double t2, Curve c) throws Exception {
        int flag = flowFlag;
        try {
            if (flag == 0 && rt.hasColumn(paramColName))
                index = rt.columnIndex(paramColName);
            else
                index = -999;
            column = targetColumnName;
            calculator = c;
            calculator.prepare();
            threshold = t1;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    @Override
    public void computeScores() throws Exception {
        int flag = flowFlag;
        try {
            calculator.setDegree(3);
            int column2 = primaryTable.addColumn(column,
                    DataType.Double);
            primary: {
                for (int i = 0; i < primaryTable.rowCount(); i++) {
                    double x = primaryTable.valueAt(i, primaryXColumn);
                    double y = primaryTable.valueAt(i, primaryYColumn);
                    float score = calculator.evaluate(x, y);
                    primaryTable.setValue(i, column2, (double) score);
                    if (flag != 0)
                        break primary;
                }
                host.dataManager().columnChanged(primaryTable, column);
                column2 = secondaryTable.addColumn(column,
                        DataType.Double);
            }
            for (int i = 0; i < secondaryTable.rowCount(); i++) {
                double x = secondaryTable.valueAt(i, secondaryXColumn);
                double y = secondaryTable.valueAt(i, secondaryYColumn);
                float score = calculator.evaluate(x, y);
                secondaryTable.setValue(i, column2, (double) score);
                if (flag != 0)
                    return;
            }
            host.dataManager().columnChanged(secondaryTable, column);
            host.refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    @Override
    public void checkThreshold() throws Exception {
        int flag = flowFlag;
        try {
            if (flag == 0 && index < 0)
                return;
            float score = scores.scoreAt(currentRow, index);
            if (flag != 0) {
                if (!(score <= 7.0F))
                    return;
            } else {
                if (score < 7.0F)
                    return;
                if (currentValue > threshold)
                    return;
            }
            float ratio = 1000.0F * (float) (currentValue / score);
            calculator.addSample(currentX, currentY, ratio, 1.0F);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
}
