package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * Base of part 009's trace-table column task DerivedColumn and bin-filling step RenderCommand (and 013's ViewWrapper, RenderState being its name there): the scan of TraceTableScan, whose row
 * state it hands on under the names the task reads; it does its work in scanStep() (each row) and
 * scanFinished().
 */
public abstract class RenderBase extends TraceTableScan
{
	/** The project the tasks tell of the columns they add. */
	protected final AppContext owner = AppContext.getInstance();
	/** The shot table and its X and Y columns; the receiver table and its X and Y columns. */
	protected Table_Abstract table, copy;
	protected int xColumn, yColumn, xCopyColumn, yCopyColumn;
	/** The trace table and the scanned row. */
	protected ITraceTable sourceTable;
	protected long row;
	/** The trace's offset and midpoint. */
	protected double offset, xIndex, yIndex;
	/** The trace's midpoint, shot and receiver numbers, value and offset, as RenderCommand and ViewWrapper hand them to their bins. */
	protected double x, y, angle;
	protected int width, height;
	protected float opacity, scale;

	@Override
	protected void bindRow()
	{
		table = scanShots;
		xColumn = shotXColumn;
		yColumn = shotYColumn;
		copy = scanReceivers;
		xCopyColumn = receiverXColumn;
		yCopyColumn = receiverYColumn;
		sourceTable = scanTable;
		row = scanRow;
		offset = traceOffset;
		xIndex = midX;
		yIndex = midY;
		x = midX;
		y = midY;
		width = shotNumber;
		height = receiverNumber;
		opacity = scale = traceValue;
		angle = traceOffset;
	}
}
