package com.BrasaLin;

import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * The task PecosMenu queues for each layer: fills the layer's velocity column of the shot and
 * receiver tables (FillColumnTask's work). The layer is the one its parameters name.
 */
public class ColumnTask extends WorkerTask
{
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		return run(new FillColumnTask(params.int_get(strings[0], 1)), this, monitor);
	}

	/** Runs the table task for the workspace task, which takes over its failure. */
	static boolean run(FillColumnTask work, WorkerTask task, IProgressMonitor monitor)
	{
		boolean done = work.execute(monitor);
		task.failed = work.failed;
		task.failureReason = work.failureReason;
		return done;
	}

	private static final String[] strings;

	// string table, XOR-decoded once at class load
	static
	{
		String[] encoded = { "" };
		strings = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++)
		{
			char[] chars = encoded[k].toCharArray();
			for (int p = 0; p < chars.length; p++)
			{
				int mask;
				switch (p % 5)
				{
					case 0: mask = 16; break;
					case 1: mask = 118; break;
					case 2: mask = 89; break;
					case 3: mask = 115; break;
					default: mask = 28; break;
				}
				chars[p] = (char)(chars[p] ^ mask);
			}
			strings[k] = new String(chars).intern();
		}
	}
}
