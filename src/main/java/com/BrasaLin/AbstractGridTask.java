package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.util.ArrayList;

/**
 * Base of part 020's trace-table column tasks (GridWriteTask, TraceColumnOperation,
 * TraceThresholdColumn; 013's ThresholdCheck): the scan of TraceTableScan, whose row state it hands on under the names
 * these tasks read; they do their work in scanStep() (each row) and scanFinished().
 */
public abstract class AbstractGridTask extends TraceTableScan
{
	/** The checks a writing task makes: the trace's shot is in the shot table, its receiver in the receiver table, it has a value. */
	public boolean requireFirst, requireSecond, requireThird;
	protected boolean firstSatisfied, secondSatisfied, thirdSatisfied;
	/** The conditions (TraceTableScan.scanConditions) and how many earlier rows had the trace's shot and receiver. */
	protected final ArrayList<Range> ranges = scanConditions;
	protected int existingCount;

	/** The project the tasks tell of the columns they add. */
	protected final AppContext owner = AppContext.getInstance();
	/** The shot table and the receiver table, with their X and Y columns. */
	protected Table_Abstract primaryTable, secondaryTable;
	protected int primaryColumnX, primaryColumnY, secondaryColumnX, secondaryColumnY;

	/** The trace table and the scanned row. */
	protected ITraceTable table, currentTable;
	protected long column, rowIndex, currentRow;
	/** The trace's offset and midpoint. */
	protected double testValue, currentValue, position, pointX, pointY;
	/** The shot's traces about the scanned one, and how far the window looks. */
	protected final OffsetWindow gridPoint = neighbours;
	protected double level;

	@Override
	protected void bindRow()
	{
		primaryTable = scanShots;
		secondaryTable = scanReceivers;
		primaryColumnX = shotXColumn;
		primaryColumnY = shotYColumn;
		secondaryColumnX = receiverXColumn;
		secondaryColumnY = receiverYColumn;
		firstSatisfied = shotFound;
		secondSatisfied = receiverFound;
		thirdSatisfied = valueFound;
		existingCount = duplicateCount;
		table = currentTable = scanTable;
		column = rowIndex = currentRow = scanRow;
		testValue = currentValue = position = traceOffset;
		pointX = midX;
		pointY = midY;
		level = windowWidth;
	}
}
