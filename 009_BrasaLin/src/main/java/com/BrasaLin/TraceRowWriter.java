/*
 * Writes one text line per trace row to a BufferedWriter, holding a float read from a column that
 * is looked up by name when the object is built. TraceTask supplies the current rows and tables
 * (traceTable, traceRow, receiverRow, shotRow, groupIndex, x1..x2) before each writeRow call.
 * Excluded, invalid or negative values are nulled or skipped according to the flags. The line is
 * then formatted with a pattern that depends on which output flags are set.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;

public class TraceRowWriter extends TraceTask  {
	protected boolean writeHeader;
	protected boolean writeShotIndex;
	protected boolean writeReceiverIndex;
	protected boolean writeExtra;
	protected boolean ignoreZero;
	protected boolean ignoreNegative;
	protected BufferedWriter writer; 
	/**
	 * The value -9999 means the column index has not been looked up yet; the first writeRow that
	 * needs it resolves it, and later rows reuse the cached value.
	 */
	protected int receiverIndex = -9999;
	protected int shotIndex = -9999;
	protected int receiverIndexB = -9999;
	protected int receiverIndexC = -9999;
	protected int columnIndex;
	/**
	 * Any exception here is only reported to ExceptionMonitor, so the object is still built even
	 * if the column lookup fails.
	 */
	public TraceRowWriter(ITraceTableScannerMonitor monitor, ITraceTable table, BufferedWriter writer, String colName, boolean ignoreZero, boolean ignoreNegative, boolean writeHeader, boolean writeReceiver, boolean writeShot, boolean writeExtra) {
		try {
			this.writeHeader = writeHeader;
			this.writeReceiverIndex = writeReceiver;
			this.writeShotIndex = writeShot;
			this.writeExtra = writeExtra;
			this.ignoreZero = ignoreZero;
			this.ignoreNegative = ignoreNegative;
			this.monitor = monitor;
			this.writer = writer;
			columnIndex = table.column_indexOfColumn(colName);
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}
	@Override 
	public void open() throws Exception {
		// nothing here
	}
	@Override
	public void writeRow() throws Exception {
		try {
			float value = traceTable.getFloat(traceRow, columnIndex);
			// an excluded or invalid trace either gets the null value or is skipped
			if (traceExcluded || traceInvalid) {
				if (ignoreZero) {
					value = -9999.0F;
				}
				if (ignoreNegative) {
					return;
				}
			}
			// Any negative value drops the row when ignoreNegative is set, so nothing is written,
			// not even an empty line; for example, -0.5 produces no output.
			if (value < 0.0F && ignoreNegative) {
				return;
			}
			// If no format flag is set, str stays as this initial value and is written followed by
			// a newline.
			String str = "";
			if (writeHeader) {
				str = String.format(
						strings[2], 
						(int) x1, (int) y1, 
						(int) x2, (int) y2, 
						value);
			}
			// Each branch replaces str outright, so when several flags are set only the last
			// enabled one counts, in the order writeExtra, writeShotIndex, writeReceiverIndex,
			// writeHeader.
			if (writeReceiverIndex) {
				if (receiverIndex < 0) {
					receiverIndex = receiverTable.column_indexOfColumn(strings[0]);
				}
				if (shotIndex < 0) {
					shotIndex = traceTable.column_indexOfColumn(strings[3]);
				}
				int receiverId = receiverTable.getInt(receiverRow, receiverIndex);
				int shotId = traceTable.getInt(traceRow, shotIndex);
				str = String.format(
						strings[4], 
						receiverId, shotId, 
						value);
			}
			// Writes groupIndex where the receiver branch writes the shot id, reusing the receiver
			// index cached by that branch.
			if (writeShotIndex) {
				if (receiverIndex < 0) {					
					receiverIndex = receiverTable.column_indexOfColumn(strings[0]);
				}
				int receiverId = receiverTable.getInt(receiverRow, receiverIndex);
				str = String.format(
						strings[4], 
						receiverId, groupIndex, 
						value);
			}
			if (writeExtra) {
				if (receiverIndexB < 0) {					
					receiverIndexB = receiverTable.column_indexOfColumn(strings[1]);
				}
				if (receiverIndexC < 0) {
					// The same column name is looked up in the shot table, and the result is read
					// at shotRow rather than receiverRow.
					receiverIndexC = shotTable.column_indexOfColumn(strings[1]);
				}
				int receiverIdB = receiverTable.getInt(receiverRow, receiverIndexB);
				int receiverIdC = shotTable.getInt(shotRow, receiverIndexC);
				str = String.format(
						strings[4], 
						receiverIdB, receiverIdC, 
						value);
			}
			// Nothing here flushes or closes the writer; its owner must do that.
			writer.write(str);
			writer.newLine();
		} catch (Exception err) {
			ExceptionMonitor.add(err);
			// Unlike the constructor, writeRow rethrows after logging, so the caller learns that
			// the row failed.
			throw err;
		}
	}
	private static final String[] strings;
	static {
		// each string is stored XOR-masked with a repeating five-value key
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			// The key depends only on c % 5, so character 7 uses the case 2 key and character 10
			// uses the case 0 key.
			for (int c = 0; c < chars.length; c++) {
				int key;
				switch (c % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 10;
					break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
