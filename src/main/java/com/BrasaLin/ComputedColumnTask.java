package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ComputedColumnTask extends TraceScanner {

	/**
	 * Index of the source column, or -999 when the trace has no such column.
	 */
	protected int columnIndex;
		
	/**
	 * Name of column to generate.
	 */
	protected String columnName;
	
	/**
	 * Calculator that produces the generated values.
	 */
	protected BinGeometry formula;

	/**
	 * Upper bound for the elapsed value in rate updates.
	 */
	protected double constant;


	public ComputedColumnTask(ITraceTable trace, String columnName, String columnNameComputed, double constant, double tvdTvdSS, BinGeometry target) throws Exception {
		super();
		try
		{
			if(ExceptionMonitor.a == 0)
			{
				if(trace.column_exists(columnName))
				{
					this.columnIndex = trace.column_indexOfColumn(columnName);
				}
				else
				{
					this.columnIndex = -999;
				}
			}
			else
			{
				this.columnIndex = -999;
			}

			this.columnName = columnNameComputed;
			this.formula = target;
			this.formula.initialize();
			this.constant = constant;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void scanFinished() throws Exception
	{
		int flag = ExceptionMonitor.a;
		
		try
		{
			this.formula.prepare(3);
			int c = this.table.column_append(this.columnName, DataType.Double);
			for(int trcRow = 0; trcRow < this.table.row_count(); trcRow++)
			{
				double value0 = this.table.getDouble(trcRow, this.xColumn);
				double value1 = this.table.getDouble(trcRow, this.yColumn);
				float value = this.formula.valueAt(value0, value1);
				this.table.putDouble(trcRow, c, value);
				if(flag != 0) break;
			}
			this.owner.getColumnRegistry().register(this.table, this.columnName);

			c = this.secondTable.column_append(this.columnName, DataType.Double);
			for(int trcRow = 0; trcRow < this.secondTable.row_count(); trcRow++)
			{
				double value0 = this.secondTable.getDouble(trcRow, this.xColumn2);
				double value1 = this.secondTable.getDouble(trcRow, this.yColumn2);
				float value = this.formula.valueAt(value0, value1);
				this.secondTable.putDouble(trcRow, c, value);
				if(flag != 0) return;
			}
			this.owner.getColumnRegistry().register(this.secondTable, this.columnName);
			this.owner.refresh();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Applies the scaled elapsed value for the current row when the rate is at least 7
	 * and the elapsed value does not exceed the constant.
	 */
	@Override
	public void scanStep() throws Exception
	{
		int flag = ExceptionMonitor.a;
		
		try
		{
			if(flag != 0 || this.columnIndex >= 0)
			{
				float rate = this.scanTable.getFloat(this.rowIndex, this.columnIndex);

				if(flag != 0 ? rate <= 7 : !(rate < 7) && !(this.elapsed > this.constant))
				{
					this.formula.accumulate(this.outputColumn, this.outputRow, (1000 * (float)(this.elapsed / rate)), 1);
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
}
