/*
 * Scans each row of the application's trace table once and groups the rows by shot id and by
 * receiver id, then writes per-id totals as two new integer columns into the receiver and shot
 * tables. Each id gets a NodeCounter owned by this task. Its tally counts every row with that id,
 * and increment() is called for rows whose tested float value exceeds 0.1. The scan must finish
 * before writeCountColumns runs, because the writes read the filled maps.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ShotReceiverCounter extends AbstractWorkerTask implements CounterOwner {
	/**
	 * Keyed by shot id; an entry is created the first time execute sees that id.
	 */
	protected HashMap_Integers<NodeCounter> shotCounts = new HashMap_Integers<NodeCounter>();
	protected HashMap_Integers<NodeCounter> receiverCounts = new HashMap_Integers<NodeCounter>();

	public ShotReceiverCounter() {
		super();
		running = true;
		name = strings[0];
		completed = false;
		capacity = 512;
		enabled = true;
		if (guard != 0)
			AppContext.flowFlag = ((AppContext.flowFlag ? 1 : 0) == 0);
	}

	/**
	 * Finds the id column from the table's own name plus strings[3] and appends two Int columns.
	 * For each row it copies count into the first new column and tally into the second; a row
	 * whose id never appeared in the scan gets 0 in both. The columns are registered only after
	 * all rows are written.
	 */
	protected void writeCountColumns(HashMap_Integers<NodeCounter> counts, Table_Abstract table) {
		int i = guard;
		try {
			int id_column = table.column_indexOfColumn(table.name() + strings[3]);
			int shots_column = table.column_append(strings[2], DataType.Int);
			int receivers_column = table.column_append(strings[1], DataType.Int);
			int row = 0;
			while (row < table.row_count()) {
				int id = table.getInt(row, id_column);
				int shots = 0;
				int receivers = 0;
				if (i != 0)
					return;
				if (counts.containsKey(id)) {
					shots = counts.get(id).count;
					receivers = counts.get(id).tally;
				}
				table.putInt(row, shots_column, shots);
				table.putInt(row, receivers_column, receivers);
				row++;
			}
			AppContext application = AppContext.getInstance();
			application.columnRegistry().register(table, strings[2]);
			application.columnRegistry().register(table, strings[1]);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public boolean execute(IProgressMonitor progress) {
		int i = guard;
		try {
			AppContext application = AppContext.getInstance();
			ITraceTable table = application.traceData().traceTable();
			boolean hasFFID = table.column_exists(strings[5]);
			// -9999 marks a column that was not found.
			int ffid_column = -9999;
			int channel_column = hasFFID ? 1 : 0;
			if (i == 0) {
				if (hasFFID)
					ffid_column = table.column_indexOfColumn(strings[5]);
				channel_column = -9999;
			}
			boolean hasChannel = table.column_exists(strings[6]);
			int sensorId_column = hasChannel ? 1 : 0;
			if (i == 0) {
				if (hasChannel)
					channel_column = table.column_indexOfColumn(strings[6]);
				sensorId_column = table.column_indexOfColumn(strings[4]);
			}
			progress.setMessage_Level1(strings[7]);
			long row = 0L;
			// Every row is counted under both its shot id and its receiver id, so each tally
			// equals the number of rows carrying that id.
			while (row < table.rowCount()) {
				int ffid = table.getInt(row, ffid_column);
				int cdpId = table.getInt(row, channel_column);
				boolean knownReceiver = receiverCounts.containsKey(cdpId);
				if (i != 0)
					return knownReceiver;
				if (!knownReceiver)
					receiverCounts.put(new NodeCounter(this, cdpId), cdpId);
				if (!shotCounts.containsKey(ffid))
					shotCounts.put(new NodeCounter(this, ffid), ffid);
				shotCounts.get(ffid).tally++;
				receiverCounts.get(cdpId).tally++;
				float mute = table.getFloat(row, sensorId_column);
				// The comparison is strict, so a value of exactly 0.1F raises only the tally.
				if (mute > 0.1F) {
					shotCounts.get(ffid).increment();
					receiverCounts.get(cdpId).increment();
				}
				// Progress is updated every 50000 rows and divided by twice the row count, so the
				// scan reports 0 to 50 percent; row 100000 of 400000 gives 12.5.
				if (row % 50000L == 0L)
					progress.setPercentDone(100.0D * row / (2L * table.rowCount()));
				row++;
			}
			writeCountColumns(receiverCounts, application.receiverTable());
			writeCountColumns(shotCounts, application.shotTable());
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	public static int guard;
	private static final String[] strings;
	// string table decoded at class load
	static {
		String[] decryptedStrings = new String[8];
		String[] strArr = decryptedStrings;
		int i = 0;
		String str = "";
		int next = -1;
		// Each pass XORs the text with keys cycling 2, 120, 113, 22, 85 by position modulo 5 and
		// stores it at slot i. Case 6 stores slot 7 and publishes all eight entries.
		while (true) {
			int current = next;
			char[] chars = str.toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 85;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			str = new String(chars).intern();
			switch (current) {
			case 0:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 2;
				str = "";
				next = 1;
				continue;
			case 1:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 3;
				str = "";
				next = 2;
				continue;
			case 2:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 4;
				str = "";
				next = 3;
				continue;
			case 3:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 5;
				str = "";
				next = 4;
				continue;
			case 4:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 6;
				str = "";
				next = 5;
				continue;
			case 5:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 7;
				str = "";
				next = 6;
				continue;
			case 6:
				strArr[i] = str;
				strings = decryptedStrings;
				break;
			default:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 1;
				str = "";
				next = 0;
				continue;
			}
			break;
		}
	}
}
