/*
 * Callback that receives a MessageEvent together with a sender string.
 */
package com.BrasaLin;

public interface ValueListener {
	void onValue(MessageEvent info, String sender);
}
