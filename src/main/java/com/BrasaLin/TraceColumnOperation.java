/*
 * Fills a new Double column in two grid tables from one calculator. During the scan, each row's
 * reading in the chosen column is combined with the current value and fed into the calculator at
 * the current point. When the scan ends, the calculator is finished and evaluated at every row's x
 * and y in the primary table and then the secondary table. Each new column is registered with the
 * owner's column registry, and the owner is refreshed. Exceptions are logged and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Appends a Double column to both grid tables, computed by the calculator from two columns of each table.
 */
public class TraceColumnOperation extends AbstractGridTask {
	/**
	 * A missing column gives a columnIndex of -999, which makes scanStep skip every row. The
	 * calculator is reset here so earlier data cannot leak into this run.
	 */
	public TraceColumnOperation(ITraceTable table,String varColumnName,String columnName,double default_T,double default_S,BinGeometry operation) throws Exception{
		super();
		boolean suppressed = ExceptionMonitor.a != 0;

		try {
			if(!suppressed && table.column_exists(varColumnName)) {
				this.columnIndex = table.column_indexOfColumn(varColumnName);
			} else {
				this.columnIndex = -999;
			}

			this.columnName = columnName;
			this.calculator = operation;
			this.calculator.reset();
			this.limit = default_T;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	@Override
	public void scanFinished() throws Exception {
		boolean suppressed = ExceptionMonitor.a != 0;

		try {
			this.calculator.finish(3);
			// The primary column is appended before any values exist, and each row then gets the
			// calculator value at its own x and y.
			int column = this.primaryTable.column_append(this.columnName, DataType.Double);
			int row = 0;
			float value;

			while(true) {
				if(row < this.primaryTable.row_count()) {
					double x = this.primaryTable.getDouble(row, this.primaryColumnX);
					double y = this.primaryTable.getDouble(row, this.primaryColumnY);
					value = this.calculator.valueAt(x, y);
					this.primaryTable.putDouble(row, column, value);
					++row;
					if(suppressed) {
						break;
					}

					if(!suppressed) {
						continue;
					}
				}

				// The primary column is registered only after all its rows are filled, and then
				// the secondary table's column is appended.
				this.owner.getColumnRegistry().register(this.primaryTable, this.columnName);
				column = this.secondaryTable.column_append(this.columnName, DataType.Double);
				break;
			}

			row = 0;

			while(row < this.secondaryTable.row_count()) {
				double x = this.secondaryTable.getDouble(row, this.secondaryColumnX);
				double y = this.secondaryTable.getDouble(row, this.secondaryColumnY);
				value = this.calculator.valueAt(x, y);
				this.secondaryTable.putDouble(row, column, value);
				++row;
				if(suppressed) {
					return;
				}
			}

			this.owner.getColumnRegistry().register(this.secondaryTable, this.columnName);
			this.owner.refresh();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	@Override
	public void scanStep() throws Exception {
		boolean suppressed = ExceptionMonitor.a != 0;

		try {
			if(suppressed == false && this.columnIndex < 0) {
				return;
			}

			// The reading is taken as a float from the current row and compared with the current
			// value and the limit.
			float value = this.currentTable.getFloat(this.currentRow, this.columnIndex);
			if(suppressed) {
				if(value > 7.0F || Float.isNaN(value)) return;
			} else {
				// Readings below 7.0 are skipped, and so are rows whose current value exceeds the
				// limit given as default_T.
				if(value < 7.0F) return;
				if(this.currentValue > this.limit) return;
			}

			// The scale is 1000 times the ratio of current value to reading. For a current value
			// of 14 and a reading of 7 it is 2000, and it is passed with 1.0F at the current
			// point.
			float scale = 1000.0F * (float)(this.currentValue / value);
			this.calculator.accumulate(this.pointX, this.pointY, scale, 1.0F);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

 /**
  * The calculator is reset in the constructor, fed in scanStep and read in scanFinished.
  */
 protected BinGeometry calculator;
 protected String columnName;
 protected int columnIndex;
 protected double limit;
 
}
