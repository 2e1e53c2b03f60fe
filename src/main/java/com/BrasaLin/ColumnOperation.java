package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.util.ArrayList;

/**
 * Base of the trace-table column tasks of parts 022 and 014 (BufferedValueWriter, ColumnCalculator,
 * ColumnRateCalculator, ...): the scan of TraceTableScan, whose row state it hands on under the names
 * these tasks read; they do their work in scanStep() (each row) and scanFinished().
 */
public abstract class ColumnOperation extends TraceTableScan
{
	/** The checks a writing task makes: the trace's shot is in the shot table, its receiver in the receiver table, it has a value. */
	public boolean primaryFilter, secondaryFilter, tertiaryFilter;
	protected boolean primaryPassed, secondaryPassed, tertiaryPassed;
	/** The conditions (TraceTableScan.scanConditions) and how many earlier rows had the trace's shot and receiver. */
	protected final ArrayList<Range> operations = scanConditions;
	protected int hitCount;

	/** The project the tasks tell of the columns they add. */
	protected final AppContext owner = AppContext.getInstance();
	protected final AppContext parent = owner;
	/** The shot table and its X and Y columns. */
	protected Table_Abstract sourceTable;
	protected int xColumn, yColumn;
	/** The receiver table and its X and Y columns. */
	protected Table_Abstract workTable, targetTable;
	protected int workX, workY, targetXColumn, targetYColumn;

	/** The trace table and the scanned row. */
	protected ITraceTable table, traceTable, rowTable;
	protected long row, rowIndex, column;
	/** The trace's offset and midpoint. */
	protected double currentValue, zCoord, binX, binY, sampleX, sampleY, xCoord, yCoord;

	@Override
	protected void bindRow()
	{
		sourceTable = scanShots;
		xColumn = shotXColumn;
		yColumn = shotYColumn;
		workTable = targetTable = scanReceivers;
		workX = targetXColumn = receiverXColumn;
		workY = targetYColumn = receiverYColumn;
		primaryPassed = shotFound;
		secondaryPassed = receiverFound;
		tertiaryPassed = valueFound;
		hitCount = duplicateCount;
		table = traceTable = rowTable = scanTable;
		row = rowIndex = column = scanRow;
		currentValue = zCoord = traceOffset;
		binX = sampleX = xCoord = midX;
		binY = sampleY = yCoord = midY;
	}
}
