/*
 * Lifecycle contract: start, stop, report whether running, reset, and expose a
 * GenericObjectListener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public interface Controllable 
	{public void start();
	public void stop();
	public boolean isRunning();
	public void reset();
	public GenericObjectListener getListener();
	}
