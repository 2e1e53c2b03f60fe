package com.BrasaLin;

import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * The task PecosMenu's settings item queues for each layer: sets the layer's velocity for every shot
 * and receiver (ColumnVelocityTask's work) from the increase from layer to layer (percent) and the
 * velocity of layer 1 that its parameters hold.
 */
public class FilterBank extends WorkerTask
{
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		ColumnVelocityTask work = new ColumnVelocityTask(params.int_get(strings[0], 1),
				params.double_get(strings[1], 12.0), params.double_get(strings[2], 600.0));
		return ColumnTask.run(work, this, monitor);
	}

	private static final String[] strings;

	// string table, XOR-decoded once at class load
	static
	{
		String[] encoded = { "", "", "" };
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
