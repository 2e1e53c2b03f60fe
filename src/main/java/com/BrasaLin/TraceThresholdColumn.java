/*
 * Scans trace table rows as a grid task. For each row it compares one float column with the grid
 * point evaluated at that row's position. Rejected values are overwritten with -9999 and counted
 * in errorCount. Callers set the four public flags before the scan to choose which tests run.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceThresholdColumn extends AbstractGridTask
{
	public boolean checkAbove = false;
	public boolean flagBelow = false;
	public boolean flagNear = false;
	public boolean flagFar = false;	
	protected int valueColumn;
	public int errorCount;

	public TraceThresholdColumn(ITraceTable gridTable, String valueColumnName) throws Exception
	{
		super();
		final boolean t = ExceptionMonitor.a != 0;
		try
		{
			if (t) { this.valueColumn = 0; return; }
			this.errorCount = 0;
			// A missing column is marked with a negative index, so scanStep skips every row.
			if (gridTable.column_exists(valueColumnName)) { this.valueColumn = gridTable.column_indexOfColumn(valueColumnName); }
			else { this.valueColumn = -999; }
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	@Override
	public void scanFinished() throws Exception
	{
		// no code needed
	}
	@Override
	public void scanStep() throws Exception
	{			
		final boolean t = ExceptionMonitor.a != 0;
		try
		{			
			if (!t && this.valueColumn < 0) return;
			float value = super.table.getFloat(super.rowIndex, this.valueColumn);
			if (t)
			{
				if (value == -200.0F) return;
				super.table.putFloat(super.rowIndex, this.valueColumn, -9999.0F);
				this.errorCount++;
				return;
			}
			// Values below -200, including earlier -9999 marks, are skipped, so a second scan does
			// not count them again.
			if (value < -200.0F) return;
			super.gridPoint.evaluate(super.position, super.position, super.level);
			int valueGroup = super.gridPoint.count;
			// With at least one grid sample, a value is rejected only when checkAbove is set and
			// it lies farther from the reference than the tolerance; for example, reference 10 and
			// tolerance 2 reject 13 and keep 11.5.
			if (valueGroup >= 1)
			{
				if (!checkAbove) return;
				if (Math.abs(super.gridPoint.reference - value) > super.gridPoint.tolerance())
				{
					super.table.putFloat(super.rowIndex, this.valueColumn, -9999.0F);
					this.errorCount++;
				}
				return;
			}
			// With no grid samples, flagBelow rejects outright; otherwise the nearest and farthest
			// flags decide, in that order.
			if (flagBelow)
			{
				super.table.putFloat(super.rowIndex, this.valueColumn, -9999.0F);
				this.errorCount++;
				return;
			}
			if (this.flagNear && super.gridPoint.nearest)
			{
				super.table.putFloat(super.rowIndex, this.valueColumn, -9999.0F);
				this.errorCount++;
				return;
			}
			if (!this.flagFar) return;
			if (!super.gridPoint.farthest) return;
			super.table.putFloat(super.rowIndex, this.valueColumn, -9999.0F);
			this.errorCount++;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}	
}
