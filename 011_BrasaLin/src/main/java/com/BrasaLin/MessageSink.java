/*
 * Callback for posting a text message on behalf of a MenuOwner.
 */
package com.BrasaLin;

public interface MessageSink {
	void post(MenuOwner mb, String message);
}
