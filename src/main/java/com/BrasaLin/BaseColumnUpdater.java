package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * Base of part 023's trace-table column tasks (ColumnTolerance, ThresholdColumnUpdater,
 * TraceTableRowWriter; 013's RecordWriter, 016's LogLineWriter and DelegatingTask; ActionWrapper): the scan of TraceTableScan, whose row state it hands on under the names
 * these tasks read; they do their work in scanStep() (each row) and scanFinished().
 */
public abstract class BaseColumnUpdater extends TraceTableScan
{
	/** The trace table and the scanned row. */
	protected ITraceTable table, traceTable, valueTable;
	protected long row, rowIndex, valueRow;
	/** The trace is killed; its shot or receiver is not in the tables. */
	protected boolean invalidFlag, ignoreFlag;
	/** The trace's midpoint and offset. */
	protected double timeTable, timeRow, timeOffset, position;
	/** The shot table, the trace's row there, and its X and Y columns and values. */
	protected Table_Abstract firstTable;
	protected int firstRow, firstExtraColumn, firstKeyColumn;
	protected double firstExtraValue, firstKeyValue;
	/** The receiver table, the trace's row there, and its X and Y columns and values. */
	protected Table_Abstract secondTable;
	protected int secondRow, secondExtraColumn, secondKeyColumn;
	protected double secondExtraValue, secondKeyValue;
	/** The trace's receiver number. */
	protected int valueKey;
	/** The shot's traces about the scanned one, and how far the window looks. */
	protected final OffsetWindow evaluator = neighbours;
	protected double range;
	/** The trace's midpoint, shot and receiver numbers, value and offset, as DelegatingTask and ActionWrapper hand them to their bins. */
	protected double xValues, yValues, alpha;
	protected int zValues, weights;
	protected float pointSize;

	@Override
	protected void bindRow()
	{
		firstTable = scanShots;
		secondTable = scanReceivers;
		firstExtraColumn = shotXColumn;
		firstKeyColumn = shotYColumn;
		secondExtraColumn = receiverXColumn;
		secondKeyColumn = receiverYColumn;
		table = traceTable = valueTable = scanTable;
		row = rowIndex = valueRow = scanRow;
		invalidFlag = traceKilled;
		ignoreFlag = stationMissing;
		timeTable = midX;
		timeRow = midY;
		timeOffset = position = traceOffset;
		firstRow = shotRowIndex;
		firstExtraValue = shotX;
		firstKeyValue = shotY;
		secondRow = receiverRowIndex;
		secondExtraValue = receiverX;
		secondKeyValue = receiverY;
		valueKey = receiverNumber;
		range = windowWidth;
		xValues = midX;
		yValues = midY;
		zValues = shotNumber;
		weights = receiverNumber;
		pointSize = traceValue;
		alpha = traceOffset;
	}
}
