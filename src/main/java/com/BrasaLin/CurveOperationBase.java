package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * Base of part 021's trace-table column tasks (ColumnCurveOperation, ColumnDerivedStep,
 * TraceColumnWriter): the scan of TraceTableScan, whose row state it hands on under the names
 * these tasks read; they do their work in scanStep() (each row) and scanFinished().
 */
public abstract class CurveOperationBase extends TraceTableScan
{
	/** The project the tasks tell of the columns they add. */
	protected final AppContext owner = AppContext.getInstance();
	/** The shot table, the trace's row there, and its X and Y columns. */
	protected Table_Abstract firstTable, inputTable, headerTable;
	protected int headerRow, firstXColumn, firstYColumn, xIndex, yIndex;
	/** The receiver table and its X and Y columns. */
	protected Table_Abstract secondTable, outputTable;
	protected int secondXColumn, secondYColumn, resultXIndex, resultYIndex;

	/** The trace table and the scanned row. */
	protected ITraceTable sourceTable, timeTable, rowTable;
	protected long currentRow, row;
	/** The trace is killed; its shot or receiver is not in the tables. */
	protected boolean masked, missing;
	/** The trace's offset and midpoint. */
	protected double currentValue, elapsed, currentX, currentY, targetX, targetY;
	/** The X and Y of the trace's shot and receiver, and its receiver number. */
	protected double coordX, coordY, binX, binY;
	protected int sampleIndex;

	@Override
	protected void bindRow()
	{
		firstTable = inputTable = headerTable = scanShots;
		firstXColumn = xIndex = shotXColumn;
		firstYColumn = yIndex = shotYColumn;
		secondTable = outputTable = scanReceivers;
		secondXColumn = resultXIndex = receiverXColumn;
		secondYColumn = resultYIndex = receiverYColumn;
		headerRow = shotRowIndex;
		sourceTable = timeTable = rowTable = scanTable;
		currentRow = row = scanRow;
		masked = traceKilled;
		missing = stationMissing;
		currentValue = elapsed = traceOffset;
		currentX = targetX = midX;
		currentY = targetY = midY;
		coordX = shotX;
		coordY = shotY;
		binX = receiverX;
		binY = receiverY;
		sampleIndex = receiverNumber;
	}
}
