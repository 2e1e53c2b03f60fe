package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * Base of part 011's trace-table column tasks (ColumnCalculation, ColumnFunctionTask,
 * TargetWrapperTask, TraceGapFiller; 013's CurveState): the scan of TraceTableScan, whose row state it hands on under
 * the names these tasks read; they do their work in scanStep() (each row) and scanFinished().
 */
public abstract class AsyncTaskBase extends TraceTableScan
{
	/** The project the tasks tell of the columns they add. */
	protected final AppContext app = AppContext.getInstance();
	protected final AppContext owner = app;

	/** The shot table and its X and Y columns. */
	protected Table_Abstract firstTable, table;
	protected int firstXColumn, firstYColumn, xIndex, yIndex;
	/** The receiver table and its X and Y columns. */
	protected Table_Abstract secondTable, workTable;
	protected int secondXColumn, secondYColumn, newXIndex, newYIndex;

	/** The trace table and the scanned row. */
	protected ITraceTable traces, timeTable;
	protected long traceIndex, currentRow, row;
	/** The trace's offset. */
	protected double currentMetric, elapsed, scale, rowStart;
	/** The trace's midpoint. */
	protected double currentX, currentY, bucketLow, bucketHigh, binX, binY;
	/** The trace's value, shot number and receiver number. */
	protected float weight;
	protected int binValues, binOptions;
	/** The shot's traces about the scanned one, and how far the window looks. */
	protected final OffsetWindow window = neighbours;
	protected double rowEnd;

	@Override
	protected void bindRow()
	{
		firstTable = table = scanShots;
		secondTable = workTable = scanReceivers;
		firstXColumn = xIndex = shotXColumn;
		firstYColumn = yIndex = shotYColumn;
		secondXColumn = newXIndex = receiverXColumn;
		secondYColumn = newYIndex = receiverYColumn;
		traces = timeTable = scanTable;
		traceIndex = currentRow = row = scanRow;
		currentMetric = elapsed = scale = rowStart = traceOffset;
		currentX = bucketLow = binX = midX;
		currentY = bucketHigh = binY = midY;
		weight = traceValue;
		binValues = shotNumber;
		binOptions = receiverNumber;
		rowEnd = windowWidth;
	}
}
