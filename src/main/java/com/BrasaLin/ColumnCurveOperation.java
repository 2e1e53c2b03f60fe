/*
 * Builds a BinGeometry curve from one source column during a row scan, then writes the curve back
 * as a new double column in two tables. The constructor resolves the column and initializes the
 * curve. scanStep fills the curve row by row, scanFinished closes it with finish(3), and
 * writeCurveColumn reads it, so writing belongs after the scan. Each method logs exceptions to
 * ExceptionMonitor and rethrows them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnCurveOperation extends CurveOperationBase {
   protected BinGeometry curve;
   protected int columnIndex;
   protected double threshold;
   protected String columnName;

   public ColumnCurveOperation(ITraceTable table, String sourceColumn, String columnName, double threshold, double unused, BinGeometry curve) throws Exception {
      super();
      boolean guard = ExceptionMonitor.a != 0;

      try {
         if (!guard && table.column_exists(sourceColumn)) {
            this.columnIndex = table.column_indexOfColumn(sourceColumn);
         } else {
            // -999 marks a missing source column; scanStep then returns at once, so the curve
            // stays empty.
            this.columnIndex = -999;
         }

         this.columnName = columnName;
         this.curve = curve;
         this.curve.initialize();
         this.threshold = threshold;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   public BinGeometry getCurve() {
      return this.curve;
   }

   @Override
   public void scanFinished() throws Exception {
      try {
         this.curve.finish(3);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   public void writeCurveColumn() throws Exception {
      boolean guard = ExceptionMonitor.a != 0;

      try {
         // column_append returns the new column's index, which receives each row's curve value at
         // that row's x and y.
         int col = this.firstTable.column_append(this.columnName, DataType.Double);

         int i = 0;
         while (true) {
            if (i < this.firstTable.row_count()) {
               double x = this.firstTable.getDouble(i, this.firstXColumn);
               double y = this.firstTable.getDouble(i, this.firstYColumn);
               // valueAt yields a float, which is widened when stored as a double.
               float v = this.curve.valueAt(x, y);
               this.firstTable.putDouble(i, col, v);
               i++;
               if (guard) {
                  break;
               }
               continue;
            }

            // The first table's column is registered once it is filled. col is then reused for the
            // second table's new column, whose index may differ.
            this.owner.columnRegistry().register(this.firstTable, this.columnName);
            col = this.secondTable.column_append(this.columnName, DataType.Double);
            break;
         }

         i = 0;
         while (i < this.secondTable.row_count()) {
            double x = this.secondTable.getDouble(i, this.secondXColumn);
            double y = this.secondTable.getDouble(i, this.secondYColumn);
            float v = this.curve.valueAt(x, y);
            this.secondTable.putDouble(i, col, v);
            i++;
            if (guard) {
               return;
            }
         }

         this.owner.columnRegistry().register(this.secondTable, this.columnName);
         // refresh runs only after both tables carry the column and have registered it.
         this.owner.refresh();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   @Override
   public void scanStep() throws Exception {
      boolean guard = ExceptionMonitor.a != 0;

      try {
         if (!guard && this.columnIndex < 0) {
            return;
         }

         float fa = this.sourceTable.getFloat(this.currentRow, this.columnIndex);
         if (!guard) {
            // Rows whose currentValue exceeds threshold are skipped, so a value equal to it still
            // counts: with threshold 5, 5.0 accumulates and 5.1 does not.
            if (this.currentValue > this.threshold) {
               return;
            }

            // Negative source values are skipped.
            if (fa < 0.0F) {
               return;
            }
         } else if (!(this.currentValue >= this.threshold)) {
            return;
         }

         // Each kept row adds its source value at (currentX, currentY) with weight 1.
         this.curve.accumulate(this.currentX, this.currentY, fa, 1.0F);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }
}
