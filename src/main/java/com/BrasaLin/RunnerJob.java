package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * Base of part 016's trace-table column task FieldSampler: the scan of TraceTableScan, whose row
 * state it hands on under the names the task reads; it does its work in scanStep() (each row) and
 * scanFinished().
 */
public abstract class RunnerJob extends TraceTableScan
{
	/** The project the tasks tell of the columns they add. */
	protected final AppContext app = AppContext.getInstance();
	/** The shot table and its X and Y columns; the receiver table and its X and Y columns. */
	protected Table_Abstract sourceTable, targetTable;
	protected int sourceXColumn, sourceYColumn, targetXColumn, targetYColumn;
	/** The trace table and the scanned row. */
	protected ITraceTable records;
	protected long recordIndex;
	/** The trace's offset and midpoint. */
	protected double distance, pointX, pointY;

	@Override
	protected void bindRow()
	{
		sourceTable = scanShots;
		sourceXColumn = shotXColumn;
		sourceYColumn = shotYColumn;
		targetTable = scanReceivers;
		targetXColumn = receiverXColumn;
		targetYColumn = receiverYColumn;
		records = scanTable;
		recordIndex = scanRow;
		distance = traceOffset;
		pointX = midX;
		pointY = midY;
	}
}
