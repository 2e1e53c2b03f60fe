package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * Base of part 017's trace-table column tasks (TraceValueFixer, TraceColumnScanner, TaskWrapper):
 * the scan of TraceTableScan, whose row state it hands on under the names these tasks read; they
 * do their work in scanStep() (each row) and scanFinished().
 */
public abstract class BaseColumnAdjuster extends TraceTableScan
{
	/** The trace table and the scanned row. */
	protected ITraceTable table, traceTable;
	protected long row, traceRow;
	/** The shot table and the trace's row there; the receiver table and its row. */
	protected Table_Abstract sourceTable, lookupTable;
	protected int sourceRow, lookupRow;
	/** The X and Y of the trace's shot and of its receiver. */
	protected double keyX, keyY, node, tnc;
	/** The trace's value, its midpoint, its shot and receiver numbers and its offset. */
	protected double currentValue;
	protected float level;
	protected double startValue, endValue, factor, traceKey;
	protected int source, offset;
	/** The shot's traces about the scanned one, and how far the window looks. */
	protected final OffsetWindow stats = neighbours;
	protected double groupKey;

	@Override
	protected void bindRow()
	{
		sourceTable = scanShots;
		lookupTable = scanReceivers;
		table = traceTable = scanTable;
		row = traceRow = scanRow;
		sourceRow = shotRowIndex;
		lookupRow = receiverRowIndex;
		keyX = shotX;
		keyY = shotY;
		node = receiverX;
		tnc = receiverY;
		currentValue = level = traceValue;
		startValue = midX;
		endValue = midY;
		source = shotNumber;
		offset = receiverNumber;
		factor = traceKey = traceOffset;
		groupKey = windowWidth;
	}
}
