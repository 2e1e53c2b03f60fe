package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * Base of part 019's trace-table writer TraceTableWriter (and of 010's bin-filling step ForwardingTask, TimedTask
 * being its name there, as 010's copy of the writer shows): the scan of TraceTableScan, whose row
 * state it hands on under the names the writer reads; it does its work in scanStep() (each row) and
 * scanFinished().
 */
public abstract class TraceTableScanTask extends TraceTableScan
{
	/** The trace table and the scanned row; the trace is killed, its shot or receiver is not in the tables. */
	protected ITraceTable valueTable;
	protected long valueRow;
	protected boolean rowExcluded, columnExcluded;
	/** The shot table, the trace's row there and its X and Y columns. */
	protected Table_Abstract traceTable;
	protected int traceRow, traceExtraColumn, traceKeyColumn;
	/** The receiver table, the trace's row there and its X and Y columns. */
	protected Table_Abstract partTable;
	protected int partRow, partExtraColumn, partKeyColumn;
	/** The X and Y of the trace's shot and receiver, and its receiver number. */
	protected double scanTrace, scanPart, scanTraceCount, scanPartCount;
	protected int scanColumn;
	/** The trace's midpoint, shot and receiver numbers, value and offset, as ForwardingTask hands them to its bins. */
	protected double indexX, paletteIndex, blendRatio;
	protected int blendStyle, scaleMode;
	protected float gridAngle;

	@Override
	protected void bindRow()
	{
		valueTable = scanTable;
		valueRow = scanRow;
		rowExcluded = traceKilled;
		columnExcluded = stationMissing;
		traceTable = scanShots;
		traceRow = shotRowIndex;
		traceExtraColumn = shotXColumn;
		traceKeyColumn = shotYColumn;
		partTable = scanReceivers;
		partRow = receiverRowIndex;
		partExtraColumn = receiverXColumn;
		partKeyColumn = receiverYColumn;
		scanTrace = shotX;
		scanPart = shotY;
		scanTraceCount = receiverX;
		scanPartCount = receiverY;
		scanColumn = receiverNumber;
		indexX = midX;
		paletteIndex = midY;
		blendStyle = shotNumber;
		scaleMode = receiverNumber;
		gridAngle = traceValue;
		blendRatio = traceOffset;
	}
}
