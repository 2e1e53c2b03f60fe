package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.util.ArrayList;

/**
 * Base of part 018's trace-table column tasks (ColumnThresholdFilter, PickExporter): the scan of
 * TraceTableScan, whose row state it hands on under the names these tasks read; they do their work
 * in scanStep() (each row) and scanFinished().
 */
public abstract class PickExportBase extends TraceTableScan
{
	/** The checks a writing task makes: the trace's shot is in the shot table, its receiver in the receiver table, it has a value. */
	public boolean firstRequired, secondRequired, thirdRequired;
	protected boolean firstPresent, secondPresent, thirdPresent;
	/** The conditions (TraceTableScan.scanConditions) and how many earlier rows had the trace's shot and receiver. */
	protected final ArrayList<Range> conditions = scanConditions;
	protected int matchCount;

	/** The trace table and the scanned row. */
	protected ITraceTable table, traceTable;
	protected long column, traceIndex;
	/** The trace's offset. */
	protected double currentDepth, position;
	/** The shot's traces about the scanned one, and how far the window looks. */
	protected final OffsetWindow statistics = neighbours;
	protected double windowSize;

	@Override
	protected void bindRow()
	{
		firstPresent = shotFound;
		secondPresent = receiverFound;
		thirdPresent = valueFound;
		matchCount = duplicateCount;
		table = traceTable = scanTable;
		column = traceIndex = scanRow;
		currentDepth = position = traceOffset;
		windowSize = windowWidth;
	}
}
