/*
 * Callback for anything that wants to receive text messages along with their sender.
 */
package com.BrasaLin;

public interface MessageListener {
	public void onMessage(Object source, String message);
}
