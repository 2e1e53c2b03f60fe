/*
 * Counts, for each shot key and each receiver key in the survey's trace table, how many trace rows
 * carry that key and how many of those rows have a float value above 0.1. execute fills two
 * integer-keyed Counter maps in one pass over the trace rows, then calls applyMapping to write
 * each map's two figures as new Int columns on the receiver and shot tables. The maps are created
 * only in the constructor, so repeated execute calls on one instance add to the same counters. The
 * static bypassChecks flag changes several branches in both methods.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ShotReceiverStats extends ProgressTask {
    protected HashMap_Integers<Counter> shotMap;
    protected HashMap_Integers<Counter> receiverMap;
    public static boolean bypassChecks;
    /**
     * Filled once at class load and read only by position, for column names, the progress message
     * and the task name.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int k = 0; k < encoded.length; k++) {
            STRINGS[k] = decode(encoded[k]);
        }
    }

    // XOR-decodes an obfuscated literal with a repeating five-value key
    private static String decode(String s) {
        // The key cycles with the character position modulo 5, so positions 0 and 5 share the same
        // key.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 74;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

		public ShotReceiverStats() {
		this.shotMap = new HashMap_Integers<Counter>();
		this.receiverMap = new HashMap_Integers<Counter>();
		this.cancelled = true;
		this.taskName = STRINGS[7];

		this.paused = false;
		this.logLimit = 512;
		this.enabled = true;

		// Each construction with bypassChecks set flips the shared AppContext flag, so two
		// constructions restore it.
		if (bypassChecks){
			AppContext.toggled = !AppContext.toggled;
		}
    }

    /**
     * Matches each row to the map through the column named by the table name plus a suffix. A key
     * absent from the map gets 0 in both new columns. Any exception is reported and swallowed,
     * which can leave the appended columns partly filled.
     */
    protected void applyMapping(HashMap_Integers<Counter> map, Table_Abstract table) {
        try {
			int index = table
					.column_indexOfColumn(table.name() + STRINGS[2]);
			int mapped = table.column_append(STRINGS[0],
					DataType.Int);
			int count = table.column_append(STRINGS[1],
					DataType.Int);

			for (int i = 0; i < table.row_count(); ++i) {
                int val = table.getInt(i, index);
                int m = 0;
				
				int d = 0;
                // With bypassChecks set, this returns on the first row, leaving both columns
                // appended but unfilled and unregistered.
                if (bypassChecks) {
					return;
				}
				if(!bypassChecks){
					if (map.containsKey(val)) {
						m = map.get(val).count;
						d = map.get(val).total;
					}

				}

                table.putInt(i, mapped, m);
                table.putInt(i, count, d);
            }

			AppContext ac = AppContext.instance();
			ac.columnRegistry().register(table, STRINGS[0]);
			ac.columnRegistry().register(table, STRINGS[1]);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

    }

    @Override
    public boolean execute(IProgressMonitor monitor) {
		try {
            AppContext ac = AppContext.instance();
			ITraceTable table = ac.getSurvey().traceTable();
			// s, r and f hold the shot, receiver and float column indexes, with -9999 left when a
			// column is absent. Under bypassChecks, r and f hold 0 or 1 existence flags instead.
			int s = -9999, r, f;

			boolean exists = table.column_exists(STRINGS[6]);
			if (bypassChecks) {
				r = exists ? 1 : 0;
			} else {
				if (exists) {
					s = table.column_indexOfColumn(STRINGS[6]);
				}
				r = -9999;
			}

			exists = table.column_exists(STRINGS[4]);
			if (bypassChecks) {
				f = exists ? 1 : 0;
			} else {
				if (exists) {
					r = table.column_indexOfColumn(STRINGS[4]);
				}
				f = table.column_indexOfColumn(STRINGS[3]);
			}

            monitor.setMessage_Level1(STRINGS[5]);

			long i = 0;
			boolean s1;

			boolean t;

			while (i < table.rowCount()) {
				int o = table.getInt(i, s);
				int n = table.getInt(i, r);
                // Missing counters are created before the increments below, so the get calls find
                // an entry.
                s1 = receiverMap.containsKey(n);
				if (bypassChecks) {
					return s1;
				}
				if (!bypassChecks) {
					if (!s1) {
						receiverMap.put(new Counter(this, n), n);
					}
				}
                
                t = shotMap.containsKey(o);
				if (!bypassChecks) {
					if (!t) {
						shotMap.put(new Counter(this, o), o);
					}
				}

				// Increment the count for this shot and this receiver
				++shotMap.get(o).total;
				++receiverMap.get(n).total;

				float b = table.getFloat(i, f);
				
				// The comparison is strict: 0.5 counts, 0.1 does not.
				if (b > 0.1f) {
					// Value above the threshold: invalidate both the shot and the receiver
					if (!bypassChecks){
						
					shotMap.get(o).increment();
					receiverMap.get(n).increment();
					}
				}

				// Dividing by twice the row count caps this loop's reported progress below 50%;
				// row 100000 of 200000 shows 25%.
				if (i % 50000L == 0) {
					monitor.setPercentDone(100.0 * i / (2L * table.rowCount()));
				}
				i++;
			}

			// applyMapping catches its own errors, so this still returns true if a table update
			// fails.
			applyMapping(receiverMap, ac.receiverTable());
			applyMapping(shotMap, ac.shotTable());

            return true;
		} catch (Exception e) {
			// Failure is recorded in failureReason and failed before returning false.
			ExceptionMonitor.add(e);
			this.failureReason = e.getMessage();
			this.failed = true;
		}
		return false;
    }

}
