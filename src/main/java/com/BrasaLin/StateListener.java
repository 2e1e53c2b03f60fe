package com.BrasaLin;

/**
 * The listener interface for receiving changes of state.
 */
public interface StateListener  {
	
	/**
	 * Called when a state changes.
	 */
	public void onStateChanged(Object source, int flags, boolean newValue);
    
}
