package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ZeroColumnTask extends AbstractTask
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
		ready = true;
		name = stringTable[0];
		cancelable = false;
		batchSize = 512;
	}

	@Override
	protected void onBegin() {

	}

	@Override
	public boolean execute(ProgressListener listener)
	{
		boolean stop = TaskFlags.stop;
		try
		{
			ITraceTable table = AppContext.getInstance().getActiveData().traceTable();
			long size = table.rowCount();
			int col = table.column_indexOfColumn(stringTable[1]);
			for (long i = 0; i < size; i++) {
				table.putInt(i, col, 0);
				if (i % 100000 == 0) {
					double progress = 100.0 * (double) i / (double) size;
					listener.setProgress(progress);
				}
				if (stop)
					break;
			}
			table.saveCurrentSection();
			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
