/*
 * Timer task that passes each scheduled run on to refresher.tick, on the timer's thread.
 */
package com.BrasaLin;

import java.util.TimerTask;

class RefreshTask extends TimerTask
{
	final Refresher refresher;

	RefreshTask(Refresher refresher)
	{
		this.refresher = refresher;
	}

	@Override
	public void run()
	{
		refresher.tick();
	}

}
