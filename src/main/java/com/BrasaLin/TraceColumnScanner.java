/*
 * Fills one column of a trace table row by row during a scan, taking each value from a prepared
 * lookup map when the current row's keys match. Each constructor sets exactly one of three mode
 * flags: the first builds a scaled lookup into a map of SparseFloatMap cells, and the second picks
 * either a float or a secondary match against RecordCell rows. scanStep runs once per step. It
 * reads key values through the inherited table and row fields, writes the matched value as a float
 * or an int according to the column type, and counts large differences in mismatchCount.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceColumnScanner extends BaseColumnAdjuster {
	
	protected boolean scaled=false;
	protected HashMap_Integers<SparseFloatMap> cells;
	protected double scale;
	protected boolean hasSecondary=false;
	protected boolean useFloat=false;
	
	protected int columnIndex;
	protected DataType columnType;
	public boolean enabled=true;
	protected HashMap_Integers<RecordCell> rows;
	
	/**
	 * Any exception from the column lookups is recorded rather than thrown, so the object can
	 * still be built with columnIndex left at its default of 0.
	 */
	public TraceColumnScanner(ITraceTableScannerMonitor morphCurve_ScannerMonitor, double scale, ITraceTable targetTable, HashMap_Integers<SparseFloatMap> targ,String columnName) {
		try {
			scaled=true;
			monitor=morphCurve_ScannerMonitor;
			this.scale=scale;
			cells=targ;
			columnIndex=targetTable.column_indexOfColumn(columnName);
			columnType=targetTable.column_type(columnIndex);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public TraceColumnScanner(ITraceTableScannerMonitor trace3DScannerMonitor, ITraceTable targetTable, HashMap_Integers<RecordCell> targ,String columnName, boolean isFloat) {
		try {
			if (isFloat) {
				useFloat =true;
			} else {
				hasSecondary=true;
			}
			monitor=trace3DScannerMonitor;
			rows=targ;
			columnIndex=targetTable.column_indexOfColumn(columnName);
			columnType=targetTable.column_type(columnIndex);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void scanFinished() throws Exception{
	}

	/**
	 * -9999 marks an index not yet resolved; each index is looked up on the first step that needs
	 * it and cached after that, and xColumn is shared by both record modes.
	 */
	protected int xColumn=-9999, yColumn=-9999, valueColumn=-9999;
	@Override
	public void scanStep() throws Exception{
		try {
			int trace2d=traceTable.getInt(traceRow, columnIndex);
			// When disabled, rows are still filled if the target cell holds a value below -800;
			// for example, -9999 proceeds.
			if (trace2d>=-800 && enabled==false) {
				return;
			}
			if (useFloat) {
				if (xColumn<0) xColumn=sourceTable.column_indexOfColumn(columnNames[2]);
				if (valueColumn<0) valueColumn=lookupTable.column_indexOfColumn(columnNames[0]);
				
				int xmatch=sourceTable.getInt(sourceRow, xColumn);
				int value=lookupTable.getInt(lookupRow, valueColumn);
				
				if (!rows.containsKey(xmatch)) {
					return;
				}
				RecordCell cellmatch=rows.get(xmatch);
				if (cellmatch.matches(value)) {
					if (columnType==DataType.Float)  {
						traceTable.putFloat(traceRow, columnIndex, cellmatch.value);
					} else  if (columnType==DataType.Int)	{
						traceTable.putInt(traceRow, columnIndex, (int) cellmatch.value);
					}
				}
			}
			if (hasSecondary) {
				if (xColumn<0) xColumn=sourceTable.column_indexOfColumn(columnNames[2]);
				if (yColumn<0) yColumn=traceTable.column_indexOfColumn(columnNames[1]);
				
				int xmatch=sourceTable.getInt(sourceRow, xColumn);
				int ymatch=traceTable.getInt(traceRow, yColumn);

				if (!rows.containsKey(xmatch)) {
					return;
				}
				RecordCell cellmatch=rows.get(xmatch);
				if (cellmatch.matches(ymatch)) {
					if (columnType==DataType.Float)  {
						// The value is written either way; only a difference above 2, such as 10.0
						// against 7.5, adds to the count.
						if (Math.abs(cellmatch.value-currentValue)>2) {
							mismatchCount++;
						}
						traceTable.putFloat(traceRow, columnIndex, cellmatch.value);
					} else if (columnType==DataType.Int)	{
						if (Math.abs(cellmatch.value-currentValue)>2) {
							mismatchCount++;
						}
						traceTable.putInt(traceRow, columnIndex, (int) cellmatch.value);
					}
				}
			}
			if (scaled) {
				// Adding 0.5 before the int cast rounds non-negative results half up; with scale
				// 0.5 and keyX 7, 3.5 + 0.5 gives 4.
				int c=(int) (0.5+scale*keyX);
				double p=0.5+scale*keyY;
				double u=0.5+scale*node;
				double v=0.5+scale*tnc;
				if (!cells.containsKey(c, (int)p)) {
					return;
				}
				SparseFloatMap cellmatch=cells.get(c, (int)p);
				if (cellmatch.lookup((int)u,(int)v)) {
					if (columnType==DataType.Float)  {
						// Cell values of 1 or less are never counted as mismatches.
						if (cellmatch.lastValue>1 && Math.abs(cellmatch.lastValue-currentValue)>2) {
							mismatchCount++;
						}
						traceTable.putFloat(traceRow, columnIndex, cellmatch.lastValue);
					} else if (columnType==DataType.Int)	{
						if (cellmatch.lastValue>1 && Math.abs(cellmatch.lastValue-currentValue)>2) {
							mismatchCount++;
						}
						traceTable.putInt(traceRow, columnIndex, (int) cellmatch.lastValue);
					}
				}
			}
		}catch(Exception e){
			ExceptionMonitor.add(e);
			// The exception is recorded and then rethrown, so the caller still sees the failure.
			throw e;
		}

	}
	protected int mismatchCount=0;
	
	/**
	 * Index 0 names the value column in lookupTable, 1 the y column in traceTable, and 2 the x
	 * column in sourceTable.
	 */
	private static final String[] columnNames;
	static {
		// column names are kept XOR-encoded with a repeating five-value key
		final String[] encoded = { "", "", "" };
		final int[] key = { 26, 110, 126, 117, 120 };
		columnNames = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			// The key repeats by position, so character k uses key[k % 5].
			for (int k = 0; k < chars.length; k++) {
				chars[k] ^= key[k % key.length];
			}
			columnNames[n] = new String(chars).intern();
		}
	}
	
}
