package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * Base of part 009's trace-table column task ThresholdColumn: the scan of TraceTableScan, whose row
 * state it hands on under the names the task reads; it does its work in scanStep() (each row) and
 * scanFinished().
 */
public abstract class TraceTask extends TraceTableScan
{
	/** The project the tasks tell of the columns they add. */
	protected final AppContext owner = AppContext.getInstance();
	/** The shot table and its X and Y columns; the receiver table and its X and Y columns. */
	protected Table_Abstract table, secondTable;
	protected int xColumn, yColumn, secondX, secondY;
	/** The trace table and the scanned row. */
	protected ITraceTable sourceTable;
	protected long currentRow;
	/** The trace's offset and midpoint. */
	protected double currentValue, curveX, curveY;

	@Override
	protected void bindRow()
	{
		table = scanShots;
		xColumn = shotXColumn;
		yColumn = shotYColumn;
		secondTable = scanReceivers;
		secondX = receiverXColumn;
		secondY = receiverYColumn;
		sourceTable = scanTable;
		currentRow = scanRow;
		currentValue = traceOffset;
		curveX = midX;
		curveY = midY;
	}
}
