package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.util.ArrayList;

/**
 * Base of part 019's trace-table column tasks (ColumnDerivation, ColumnDerivedTask, ParameterBlock,
 * TraceValueChecker, DelegatingStep; 013's WeightedScoreTask): the scan of TraceTableScan, whose row state it hands on under the names
 * these tasks read; they do their work in scanStep() (each row) and scanFinished().
 */
public abstract class BaseTask2 extends TraceTableScan
{
	/** The checks a writing task makes: the trace's shot is in the shot table, its receiver in the receiver table, it has a value. */
	public boolean firstRequired, secondRequired, thirdRequired;
	protected boolean firstMet, secondMet, thirdMet;
	/** The conditions (TraceTableScan.scanConditions) and how many earlier rows had the trace's shot and receiver. */
	protected final ArrayList<Range> elements = scanConditions;
	protected int count;

	/** The project the tasks tell of the columns they add. */
	protected final AppContext view = AppContext.getInstance();
	protected final AppContext manager = view;
	/** The shot table and its X and Y columns; the receiver table and its X and Y columns. */
	protected Table_Abstract primaryTable, secondaryTable;
	protected int c_Xindex, c_Yindex, primaryInput1, primaryInput2;
	protected int e_Xindex, e_Yindex, secondaryInput1, secondaryInput2;

	/** The trace table and the scanned row. */
	protected ITraceTable table, entryTable, sourceTable, store;
	protected long rowIndex, m_nEntry, currentRow, key;
	/** The trace's offset and midpoint. */
	protected double value, entryValue, currentValue, location;
	protected double currentX, currentY, m_fGridspanY, m_fGridspanX;
	/** The shot's traces about the scanned one, and how far the window looks. */
	protected final OffsetWindow reference = neighbours;
	protected double extent;
	/** The trace's midpoint, shot and receiver numbers and offset, as DelegatingStep hands them to its bins (with the trace's value). */
	protected double posX, posY, weight;
	protected int trace, channel;

	@Override
	protected void bindRow()
	{
		primaryTable = scanShots;
		c_Xindex = primaryInput1 = shotXColumn;
		c_Yindex = primaryInput2 = shotYColumn;
		secondaryTable = scanReceivers;
		e_Xindex = secondaryInput1 = receiverXColumn;
		e_Yindex = secondaryInput2 = receiverYColumn;
		firstMet = shotFound;
		secondMet = receiverFound;
		thirdMet = valueFound;
		count = duplicateCount;
		table = entryTable = sourceTable = store = scanTable;
		rowIndex = m_nEntry = currentRow = key = scanRow;
		value = entryValue = currentValue = location = traceOffset;
		currentX = m_fGridspanY = midX;
		currentY = m_fGridspanX = midY;
		extent = windowWidth;
		posX = midX;
		posY = midY;
		trace = shotNumber;
		channel = receiverNumber;
		weight = traceOffset;
	}
}
