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
		ColumnVelocityTask work = new ColumnVelocityTask(params.int_get(PecosMenu.strings[20], 1),
				params.double_get(PecosMenu.strings[12], 12.0), params.double_get(PecosMenu.strings[11], 600.0));
		return ColumnTask.run(work, this, monitor);
	}
}
