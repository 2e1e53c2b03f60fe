/*
 * Contract for objects that can be started, stopped, checked for running, refreshed and asked for
 * their listener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public interface Listenable
	{
	public void start();
	public void stop();
	public boolean isRunning();
	public void refresh();
	public GenericObjectListener getListener();
	}
