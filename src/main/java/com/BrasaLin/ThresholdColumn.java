/*
 * Builds a derived column from a calibration curve that is fed during a row scan. In scanStep,
 * rows whose currentValue is at most the threshold and whose source value is non-negative are
 * accumulated into the curve at curveX, curveY. scanFinished calls finish(3) on the curve.
 * computeColumn evaluates the curve at each row's x and y in two tables, appending a new double
 * column to both and registering it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ThresholdColumn extends TraceTask {
	protected int columnIndex;
	protected String columnName;
	protected BinGeometry calculator;
	protected double threshold;

	/**
	 * A missing source column is marked with index -999, which makes scanStep return at once. The
	 * curve is initialized here, and any exception is logged and rethrown.
	 */
	public ThresholdColumn(ITraceTable traceTable, String colName, String newName, double thresholdValue,
			double extraValue, BinGeometry calibrationCurve) throws Exception {
		super();
		int i = ExceptionMonitor.a;
		try {
			if (i == 0) {
				if (!traceTable.column_exists(colName)) {
					columnIndex = -999;
				} else
					columnIndex = traceTable.column_indexOfColumn(colName);
			} else
				columnIndex = -999;
			this.columnName = newName;

			calculator = calibrationCurve;
			calibrationCurve.initialize();

			threshold = thresholdValue;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	public BinGeometry getCalculator() {
		return calculator;
	}

	@Override
	public void scanFinished() throws Exception {
		try {
			calculator.finish(3);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Fills and registers the column in table, then does the same in secondTable, and refreshes
	 * the owner only after both tables are done.
	 */
	public void computeColumn() throws Exception {
		int j = ExceptionMonitor.a;
		try {
			// This local shadows the columnIndex field, which still points at the source column
			// that scanStep reads.
			int columnIndex = table.column_append(columnName, DataType.Double);
			int i = 0;
			firstTable: {
				while (i < table.row_count()) {
					double x = table.getDouble(i, xColumn);
					double y = table.getDouble(i, yColumn);
					float value = calculator.valueAt(x, y);
					try {
						table.putDouble(i, columnIndex, value);
						i++;
						if (j != 0)
							break firstTable;
						if (j == 0)
							continue;
					} catch (Exception ex) {
						throw ex;
					}
				}
				owner.getColumnRegistry().register(table, columnName);
				// The same local now holds secondTable's appended index, which may differ from the
				// first table's.
				columnIndex = secondTable.column_append(columnName, DataType.Double);
			}
			i = 0;
			while (i < secondTable.row_count()) {
				double x = secondTable.getDouble(i, secondX);
				double y = secondTable.getDouble(i, secondY);
				float value = calculator.valueAt(x, y);
				try {
					secondTable.putDouble(i, columnIndex, value);
					i++;
					if (j != 0)
						return;
					if (j == 0)
						continue;
				} catch (Exception ex) {
					throw ex;
				}
			}
			owner.getColumnRegistry().register(secondTable, columnName);
			owner.refresh();
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	/**
	 * With threshold 2.0, a row with currentValue 1.5 and source value 0.8 is accumulated with
	 * weight 1. A currentValue of 2.5 or a source value of -0.1 skips the row, while a
	 * currentValue exactly equal to the threshold is kept.
	 */
	@Override
	public void scanStep() throws Exception {
		int i = ExceptionMonitor.a;

		try {

			if (i == 0) {
				if (columnIndex < 0)
					return;
			}
			float value = sourceTable.getFloat(currentRow, columnIndex);

			if (i == 0) {
				if (currentValue > threshold || value < 0.0F)
					return;
			} else if (!(currentValue >= threshold))
				return;
			calculator.accumulate(curveX, curveY, value, 1.0F);

		} catch (Exception ex) {

			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
