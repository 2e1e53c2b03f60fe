/*
 * Lifecycle contract: start, stop, activity check, refresh and access to a GenericObjectListener
 * model.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.GenericObjectListener;

public interface Session {
	public void start();
	public void stop();
	public boolean isActive();
	public void refresh();
	
	public GenericObjectListener getModel();
}
