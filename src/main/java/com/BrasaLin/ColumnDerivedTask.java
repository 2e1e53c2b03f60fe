/*
 * Accumulates one source column into a BinGeometry formula over a scan, then uses the finished
 * formula to add a derived Double column to two tables. The base task drives scanStep for each
 * row, passing only rows whose currentValue stays within limit and whose input is not negative.
 * scanFinished then calls finish(3) on the formula. computeColumn must run after that: it
 * evaluates the formula at two inherited input columns for each row of the primary and secondary
 * tables, registers each new column and refreshes the manager.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnDerivedTask
	extends BaseTask2
{
	protected int columnIndex;
	protected String columnName;
	protected BinGeometry formula;
	/**
	 * Upper bound on currentValue for rows accepted in scanStep; taken from _trace.
	 */
	protected double limit;

	public ColumnDerivedTask(ITraceTable table, String sourceColumn, String p_columnName, double _trace, double _array, BinGeometry _formula)
		throws Exception
	{
		try
		{
			// -999 marks no usable source column; while ExceptionMonitor.a is zero, scanStep then
			// returns without accumulating.
			if (!(ExceptionMonitor.a != 0))
			{

				if (table.column_exists(sourceColumn))
				{
					this.columnIndex = table.column_indexOfColumn(sourceColumn);
				}
				else
					this.columnIndex = -999; // Source column not found
			}
			else
				this.columnIndex = -999;

			this.columnName = p_columnName;
			this.formula = _formula;
			// Reset so accumulation starts empty for this task.
			this.formula.reset();
			this.limit = _trace;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	public BinGeometry getFormula()
	{
		return this.formula;
	}

	@Override
	public void scanFinished()
		throws Exception
	{
		try
		{
			this.formula.finish(3);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	public void computeColumn()
		throws Exception
	{
		try
		{
			// Apply the formula to the primary table
			int newColumn = primaryTable.column_append(this.columnName, DataType.Double);

			// valueAt returns a float that is stored in the Double column; the loop stops early
			// once ExceptionMonitor.a becomes non-zero.
			for (int i = 0; i < primaryTable.row_count(); i++)
			{
				double value1 = primaryTable.getDouble(i, primaryInput1);
				double value2 = primaryTable.getDouble(i, primaryInput2);
				float outputValue =
				(this.formula.valueAt(value1, value2));

				primaryTable.putDouble(i, newColumn, outputValue);
				if ((ExceptionMonitor.a != 0))
					break;
			}

			this.manager.columnRegistry().register(primaryTable, this.columnName);

			// Apply the formula to the secondary table
		  newColumn = this.secondaryTable.column_append(this.columnName, DataType.Double);
			for (int i = 0; i < this.secondaryTable.row_count(); i++)
			{
				double value1 = this.secondaryTable.getDouble(i, secondaryInput1);
				double value2 = this.secondaryTable.getDouble(i, secondaryInput2);

				float outputValue =
				(this.formula.valueAt(value1, value2));
				this.secondaryTable.putDouble(i, newColumn, outputValue);
				// Returning here skips registering the secondary column and the manager refresh.
				if ((ExceptionMonitor.a != 0))
					return;
			}

			this.manager.columnRegistry().register(this.secondaryTable, this.columnName);

			this.manager.refresh();

		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	@Override
	public void scanStep()
		throws Exception
	{
		boolean stop = (ExceptionMonitor.a != 0);
		try
		{
			if (!stop)
				if (this.columnIndex < 0)
					return;

			float inputValue = this.sourceTable.getFloat(this.currentRow, this.columnIndex);
			if (!stop)
			{
				// With limit 2.0, a row at currentValue 1.5 with input -1 is skipped, while input
				// 3 is accumulated with weight 1.0.
				if ((this.currentValue > this.limit) || (inputValue < 0.0F))
					return;
			}
			else if (!(this.currentValue >= this.limit))
				return;
			this.formula.accumulate(this.currentX, this.currentY, inputValue, 1.0F);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
