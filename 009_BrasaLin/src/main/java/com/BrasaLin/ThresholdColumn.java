package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ThresholdColumn extends TraceTask {
	protected int columnIndex;
	protected String columnName;
	protected CalibrationCurve calculator;
	protected double threshold;

	public ThresholdColumn(ITraceTable traceTable, String colName, String newName, double thresholdValue,
			double extraValue, CalibrationCurve calibrationCurve) throws Exception {
		super();
		int i = TraceTask.debugMode;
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
			calibrationCurve.prepare();

			threshold = thresholdValue;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	public CalibrationCurve getCalculator() {
		return calculator;
	}

	@Override
	public void finish() throws Exception {
		try {
			calculator.setOrder(3);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	public void computeColumn() throws Exception {
		int j = TraceTask.debugMode;
		try {
			int columnIndex = table.column_append(columnName, DataType.Double);
			int i = 0;
			firstTable: {
				while (i < table.row_count()) {
					double x = table.getDouble(i, xColumn);
					double y = table.getDouble(i, yColumn);
					float value = calculator.evaluate(x, y);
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
				owner.getOutput().store(table, columnName);
				columnIndex = secondTable.column_append(columnName, DataType.Double);
			}
			i = 0;
			while (i < secondTable.row_count()) {
				double x = secondTable.getDouble(i, secondX);
				double y = secondTable.getDouble(i, secondY);
				float value = calculator.evaluate(x, y);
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
			owner.getOutput().store(secondTable, columnName);
			owner.refreshView();
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	@Override
	public void applyThreshold() throws Exception {
		int i = TraceTask.debugMode;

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
