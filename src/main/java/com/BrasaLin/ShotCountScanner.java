/*
 * Counts, for each shot id and each receiver id, how many trace rows refer to it (tally) and how
 * many of those rows have a value above 0.1 in a further column (count). execute is the entry
 * point. It makes one pass over the trace table to fill two maps keyed by id. writeCounts then
 * appends two Int columns to each of the receiver and shot tables, fills them row by row by
 * matching an id column, and registers them with the session's column registry. A failure in
 * execute marks the task failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ShotCountScanner extends WorkerTask implements CounterOwner {
	/**
	 * Maps an id to its NodeCounter; the entry is created the first time execute sees that id.
	 */
	protected HashMap_Integers<NodeCounter> shotCounts = new HashMap_Integers<>(); 
	protected HashMap_Integers<NodeCounter> receiverCounts = new HashMap_Integers<>(); 
	
	public ShotCountScanner() {
		super();
		ownsResources = true;
		name = strings[7];
		ignoreErrors = false;
		priority = 512;
		enabled = true;
	}
	protected void writeCounts(HashMap_Integers<NodeCounter> nodeCounts, Table_Abstract table) {
		try {
			// The id column name is the table's name plus a suffix. Rows whose id never appeared
			// in the trace table get 0 in both new columns.
			int uidCol = table.column_indexOfColumn(table.name() + strings[6]);
			int countCol = table.column_append(strings[4], DataType.Int);
			int tallyCol = table.column_append(strings[5], DataType.Int);	
			for (int r = 0; r < table.row_count(); r++) {
				int count = 0;
				int tally = 0;
				int uid = table.getInt(r, uidCol);
				if (nodeCounts.containsKey(uid)) {
					count = nodeCounts.get(uid).count;
					tally = nodeCounts.get(uid).tally;
				}
				table.putInt(r, countCol, count);
				table.putInt(r, tallyCol, tally);
			}
			ProjectSession session = ProjectSession.instance();
			session.columnRegistry().register(table, strings[4]);
			session.columnRegistry().register(table, strings[5]);
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}
	@Override
	public boolean execute(IProgressMonitor handler) {
		try {
			ProjectSession session = ProjectSession.instance();
			ITraceTable table = session.traceData().traceTable();
			int shotCol = -9999;
			int receiverCol = -9999;
			int fbpiCol = -9999;
			if (table.column_exists(strings[2])) {
				shotCol = table.column_indexOfColumn(strings[2]);
			}
			if (table.column_exists(strings[3])) {
				receiverCol = table.column_indexOfColumn(strings[3]);
			}
			fbpiCol = table.column_indexOfColumn(strings[0]);
			handler.setMessage_Level1(strings[1]);
			// Progress divides by twice the row count, so this scan reports at most 50 percent;
			// for example, r = 50000 of 100000 rows shows 25.
			for (long r = 0; r < table.rowCount(); r++) {
				int shot = table.getInt(r, shotCol);
				int receiver = table.getInt(r, receiverCol);
				if (!receiverCounts.containsKey(receiver)) {
					// put takes the value first and the key second.
					receiverCounts.put(new NodeCounter(this, receiver), receiver);
				}
				if (!shotCounts.containsKey(shot)) {
					shotCounts.put(new NodeCounter(this, shot), shot);
				}
				// Every row adds to tally, but only rows above the threshold add to count, so
				// count never exceeds tally for the same id.
				shotCounts.get(shot).tally++;
				receiverCounts.get(receiver).tally++;
				float fbpi = table.getFloat(r, fbpiCol);
				// The comparison is strict, so a value of exactly 0.1 is not counted.
				if (fbpi > 0.1F) {
					shotCounts.get(shot).increment();
					receiverCounts.get(receiver).increment();
				}
				if (r % 50000 == 0) {
					handler.setPercentDone(100.0 * r / (2L * table.rowCount()));
				}
			}
			// writeCounts catches its own errors, so a failure on the receiver table still lets
			// the shot table be written, and execute returns true.
			writeCounts(receiverCounts, session.receiverTable());
			writeCounts(shotCounts, session.shotTable());
			return true;
		} catch (Exception err) {
			ExceptionMonitor.add(err);
			// getMessage may be null, so failureReason can end up null while failed is true.
			failureReason = err.getMessage();
			failed = true;
			return false;
		}
	}
	public static int abortFlag; 
	private static final String[] strings;
	static {
		// each string is stored XOR-masked with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			// Each character is XORed with a key chosen by its position mod 5, and the decoded
			// text is interned.
			for (int c = 0; c < chars.length; c++) {
				int key;
				switch (c % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 11;
					break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

}
