/*
 * Runs a non-cancelable task that writes 0 into the column named by stringTable[1] for every row
 * of the survey's trace table, reporting progress as it goes, then saves the current section.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ZeroColumnTask extends WorkerTask
{
	private static final String[] stringTable = {
			decode(""), decode("")
	};

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ZeroColumnTask() {
		ownsResources = true;
		name = stringTable[0];
		cancelable = false;
		// These settings fix how the task is run: it owns its resources, cannot be cancelled and
		// has priority 512.
		priority = 512;
	}

	@Override
	protected void onParametersLoaded() {

	}

	@Override
	public boolean execute(IProgressMonitor listener)
	{
		boolean stop = TaskFlags.abort;
		try
		{
			ITraceTable table = AppContext.getInstance().getSurvey().traceTable();
			long size = table.rowCount();
			int col = table.column_indexOfColumn(stringTable[1]);
			for (long i = 0; i < size; i++) {
				table.putInt(i, col, 0);
				// Progress is reported every 100000 rows, e.g. row 200000 of 1000000 gives 20
				// percent, and row 0 reports 0.
				if (i % 100000 == 0) {
					double progress = 100.0 * (double) i / (double) size;
					listener.setPercentDone(progress);
				}
				if (stop)
					break;
			}
			// Saving after the loop writes out the zeroed values; any failure records its message
			// in failureReason, sets failed and returns false.
			table.saveCurrentSection();
			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
