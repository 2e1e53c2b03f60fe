/*
 * Scan task that builds a score surface and writes it into two tables. scanStep reads a score from
 * a parameter column of the current row and skips rows scoring under 7 or whose current value
 * exceeds the threshold. Other rows feed the calculator the current x and y with the value 1000 ×
 * currentValue / score. scanFinished finishes the calculator and adds a Double column to the
 * primary and then the secondary table. It fills each row from the calculator at that row's two
 * inputs, registers both columns and refreshes the manager.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

public class WeightedScoreTask extends BaseTask2 {
    protected int index;
    protected String column;
    protected BinGeometry calculator;
    protected double threshold;

    public WeightedScoreTask(ITraceTable rt, String paramColName,
                             String targetColumnName, double t1, double t2, BinGeometry c) throws Exception {
        int flag = ExceptionMonitor.a;
        try {
            // A missing parameter column gives index -999, which scanStep reads as no column and
            // skips the row.
            if (flag == 0 && rt.column_exists(paramColName))
                index = rt.column_indexOfColumn(paramColName);
            else
                index = -999;
            column = targetColumnName;
            calculator = c;
            calculator.initialize();
            threshold = t1;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    @Override
    public void scanFinished() throws Exception {
        int flag = ExceptionMonitor.a;
        try {
            // The calculator is finished before the first valueAt call, so every lookup reads the
            // completed surface.
            calculator.finish(3);
            int column2 = primaryTable.addColumn(column,
                    DataType.Double);
            primary: {
                for (int i = 0; i < primaryTable.row_count(); i++) {
                    double x = primaryTable.getDouble(i, primaryInput1);
                    double y = primaryTable.getDouble(i, primaryInput2);
                    // Scores come back as float and are widened to double for the new column.
                    float score = calculator.valueAt(x, y);
                    primaryTable.setValue(i, column2, (double) score);
                    if (flag != 0)
                        break primary;
                }
                // A table's column is registered only after all of its rows are filled.
                manager.getColumnRegistry().register(primaryTable, column);
                column2 = secondaryTable.addColumn(column,
                        DataType.Double);
            }
            for (int i = 0; i < secondaryTable.row_count(); i++) {
                double x = secondaryTable.getDouble(i, secondaryInput1);
                double y = secondaryTable.getDouble(i, secondaryInput2);
                float score = calculator.valueAt(x, y);
                secondaryTable.setValue(i, column2, (double) score);
                if (flag != 0)
                    return;
            }
            manager.getColumnRegistry().register(secondaryTable, column);
            manager.refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    @Override
    public void scanStep() throws Exception {
        int flag = ExceptionMonitor.a;
        try {
            if (flag == 0 && index < 0)
                return;
            float score = sourceTable.getFloat(currentRow, index);
            if (flag != 0) {
                if (!(score <= 7.0F))
                    return;
            } else {
                // Scores below 7 are skipped, so 7 itself counts and the division below never uses
                // a zero score.
                if (score < 7.0F)
                    return;
                // Rows whose current value is above the threshold are left out; a value equal to
                // the threshold still counts.
                if (currentValue > threshold)
                    return;
            }
            // For example, currentValue 14 with score 7 gives a ratio of 2000, accumulated at the
            // current position with a final argument of 1.
            float ratio = 1000.0F * (float) (currentValue / score);
            calculator.accumulate(currentX, currentY, ratio, 1.0F);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
}
