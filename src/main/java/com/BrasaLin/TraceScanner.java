package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

/**
 * Base of part 012's trace-table column tasks (ComputedColumnTask, TraceRowWriter): the scan of
 * TraceTableScan, whose row state it hands on under the names these tasks read; they do their work
 * in scanStep() (each row) and scanFinished().
 */
public abstract class TraceScanner extends TraceTableScan
{
	/** The project the tasks tell of the columns they add. */
	protected final AppContext owner = AppContext.getInstance();
	/** The shot table, the trace's row there, and its X and Y columns. */
	protected Table_Abstract table, sourceTable;
	protected int sourceRow, xColumn, yColumn;
	/** The receiver table and its X and Y columns. */
	protected Table_Abstract secondTable;
	protected int xColumn2, yColumn2;

	/** The scanned row (scanRow), the trace is killed, its shot or receiver is not in the tables. */
	protected long rowIndex;
	protected boolean firstPass, secondaryPass;
	/** The trace's offset and midpoint. */
	protected double elapsed, outputColumn, outputRow;
	/** The X and Y of the trace's shot and receiver, and its receiver number. */
	protected double rowPosition, columnPosition, rowCount, columnCount;
	protected int absentKey;

	@Override
	protected void bindRow()
	{
		table = sourceTable = scanShots;
		xColumn = shotXColumn;
		yColumn = shotYColumn;
		secondTable = scanReceivers;
		xColumn2 = receiverXColumn;
		yColumn2 = receiverYColumn;
		sourceRow = shotRowIndex;
		rowIndex = scanRow;
		firstPass = traceKilled;
		secondaryPass = stationMissing;
		elapsed = traceOffset;
		outputColumn = midX;
		outputRow = midY;
		rowPosition = shotX;
		columnPosition = shotY;
		rowCount = receiverX;
		columnCount = receiverY;
		absentKey = receiverNumber;
	}
}
