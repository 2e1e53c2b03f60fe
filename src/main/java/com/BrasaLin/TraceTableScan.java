package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scan of a trace table, row by row, that the column tasks of the parts run on. Their bases
 * (AsyncTaskBase, AbstractGridTask, BaseColumnUpdater, ColumnOperation, CurveOperationBase,
 * BaseColumnAdjuster, ...) hand the state of each row on under the names their steps read.
 * <p>
 * For each row the scan finds the trace's shot and receiver in the shot and receiver tables (by the
 * numbers in the trace's shot and receiver columns and in the tables' first columns, as AppContext
 * maps them), their X and Y, the midpoint and the offset between them, the trace's value, whether it
 * is killed, how many earlier rows had the same shot and receiver, and which of the conditions it
 * meets; then it calls the row step. The rows of one shot follow each other in the table; the scan
 * holds their offsets and values in its window, for the steps that check a value against the values
 * of its neighbours. After the last row it calls the finishing step. Its progress goes to its monitor
 * (AppContext's while it was given none); AppContext.stopTask stops it.
 */
public abstract class TraceTableScan
{
	// ----------------------------------------------------------------------
	// what the scan reads (null or -1: the defaults)

	/** The trace table scanned; null: AppContext's open trace table. */
	public ITraceTable scanTraces;
	/** The shot table; null: AppContext's. */
	public Table_Abstract scanShots;
	/** The receiver table; null: AppContext's. */
	public Table_Abstract scanReceivers;
	/** The trace-table column of the trace's shot number (the first, as AppContext.ensemble_Shot reads it). */
	public int shotKeyColumn = 0;
	/** The trace-table column of the trace's receiver number (the second, beside the shot's). */
	public int receiverKeyColumn = 1;
	/** The columns of the stations' X and Y in the shot and receiver tables; -1: the second and third, after the station's number. */
	public int shotXColumn = -1, shotYColumn = -1, receiverXColumn = -1, receiverYColumn = -1;
	/** The trace-table column of the value the steps hand on and the window holds; -1: the traces have no value. */
	public int scanValueColumn = -1;
	/** How far (in offset) the window looks on each side of the scanned trace. */
	public double windowWidth = 100.0;
	/** The conditions a writing step tests: a Range passes when the trace's value in column startIndex lies from minValue to maxValue. */
	public ArrayList<Range> scanConditions = new ArrayList<Range>();

	/** Told of the scan's progress; null: AppContext's monitor. */
	protected ITraceTableScannerMonitor monitor;

	// ----------------------------------------------------------------------
	// the scanned row

	protected ITraceTable scanTable;
	protected long scanRow;
	protected long scanRowCount;
	/** The trace's rows in the shot and receiver tables (-1: not there). */
	protected int shotRowIndex = -1, receiverRowIndex = -1;
	protected int shotNumber, receiverNumber;
	protected double shotX, shotY, receiverX, receiverY;
	protected double midX, midY, traceOffset;
	/** The trace's value (-9999 when the traces have none). */
	protected float traceValue = -9999.0f;
	protected boolean traceKilled;
	/** Its shot or its receiver is not in the tables. */
	protected boolean stationMissing;
	/** The three checks of a writing step: the shot is in the shot table, the receiver in the receiver table, the trace has a value. */
	protected boolean shotFound, receiverFound, valueFound;
	/** How many earlier rows had the same shot and receiver. */
	protected int duplicateCount;
	/** The shot's traces about the scanned one. */
	protected final OffsetWindow neighbours = new OffsetWindow();

	protected HashMap_Integer shotRows, receiverRows;
	protected int killedColumn = -1;

	// ----------------------------------------------------------------------
	// steps

	/** Hands the row's state on under the names the steps of a base read (before each step and before finishing). */
	protected abstract void bindRow();

	/** The step of each row, the row's state set. */
	protected abstract void scanStep() throws Exception;

	/** The step after the last row. */
	protected abstract void scanFinished() throws Exception;

	// ----------------------------------------------------------------------
	// the scan

	/** Goes through every row of the trace table, then finishes; without a trace table it does nothing. */
	public void scan() throws Exception
	{
		AppContext context = AppContext.getInstance();
		scanTable = scanTraces != null ? scanTraces : context.getTraceTable();
		if (scanTable == null)
			return;
		if (scanShots == null)
			scanShots = context.shotTable();
		if (scanReceivers == null)
			scanReceivers = context.receiverTable();
		shotRows = scanShots == null ? new HashMap_Integer() : scanShots.createMapID();
		receiverRows = scanReceivers == null ? new HashMap_Integer() : scanReceivers.createMapID();
		if (shotXColumn < 0) shotXColumn = defaultColumn(scanShots, 1);
		if (shotYColumn < 0) shotYColumn = defaultColumn(scanShots, 2);
		if (receiverXColumn < 0) receiverXColumn = defaultColumn(scanReceivers, 1);
		if (receiverYColumn < 0) receiverYColumn = defaultColumn(scanReceivers, 2);
		killedColumn = scanTable.column_indexOfColumn(TraceTable_Huge.KilledColumn);
		IProgressMonitor progress = monitor != null ? monitor : context.monitor();
		HashMap<Long, Integer> pairs = new HashMap<Long, Integer>();

		scanRowCount = scanTable.rowCount();
		long first = 0;
		while (first < scanRowCount && !AppContext.stopRequested)
		{
			// the rows of one shot
			int shot = scanTable.getInt(first, shotKeyColumn);
			long end = first + 1;
			while (end < scanRowCount && scanTable.getInt(end, shotKeyColumn) == shot)
				end++;
			neighbours.clear();
			for (long row = first; row < end; row++)
			{
				locate(row);
				neighbours.add(traceOffset, traceValue);
			}
			for (long row = first; row < end; row++)
			{
				locate(row);
				neighbours.setCurrent((int)(row - first));
				long pair = ((long)shotNumber << 32) | (receiverNumber & 0xffffffffL);
				Integer seen = pairs.get(pair);
				duplicateCount = seen == null ? 0 : seen;
				pairs.put(pair, duplicateCount + 1);
				bindRow();
				scanStep();
			}
			first = end;
			progress.setMessage_Level2(first + " / " + scanRowCount);
			progress.setPercentDone(100.0 * first / scanRowCount);
		}
		bindRow();
		scanFinished();
		progress.setPercentDone(100.0);
	}

	/** Sets the state of one row. */
	protected void locate(long row) throws Exception
	{
		scanRow = row;
		shotNumber = scanTable.getInt(row, shotKeyColumn);
		receiverNumber = receiverKeyColumn < 0 ? -1 : scanTable.getInt(row, receiverKeyColumn);
		shotRowIndex = shotRows.get(shotNumber);
		receiverRowIndex = receiverRows.get(receiverNumber);
		shotFound = shotRowIndex >= 0;
		receiverFound = receiverRowIndex >= 0;
		stationMissing = !shotFound || !receiverFound;
		shotX = coordinate(scanShots, shotRowIndex, shotXColumn);
		shotY = coordinate(scanShots, shotRowIndex, shotYColumn);
		receiverX = coordinate(scanReceivers, receiverRowIndex, receiverXColumn);
		receiverY = coordinate(scanReceivers, receiverRowIndex, receiverYColumn);
		midX = 0.5 * (shotX + receiverX);
		midY = 0.5 * (shotY + receiverY);
		traceOffset = Math.hypot(receiverX - shotX, receiverY - shotY);
		traceValue = scanValueColumn < 0 ? -9999.0f : scanTable.getFloat(row, scanValueColumn);
		valueFound = traceValue >= OffsetWindow.MISSING;
		traceKilled = killedColumn >= 0 && scanTable.getFloat(row, killedColumn) != 0;
		for (Range range : scanConditions)
		{
			if (range.startIndex < 0 || range.startIndex >= scanTable.column_count())
			{
				range.passed = false;
				continue;
			}
			double value = scanTable.getFloat(row, range.startIndex);
			range.passed = value >= range.minValue && value <= range.maxValue;
		}
	}

	protected static int defaultColumn(Table_Abstract table, int column)
	{
		return (table != null && table.column_count() > column) ? column : -1;
	}

	protected static double coordinate(Table_Abstract table, int row, int column) throws Exception
	{
		return (row < 0 || column < 0) ? 0.0 : table.getDouble(row, column);
	}
}
