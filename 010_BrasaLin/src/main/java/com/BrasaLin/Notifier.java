/*
 * Callback that receives a Notice together with its message text.
 */
package com.BrasaLin;

public interface Notifier {
	void onMessage(Notice s, String text);
}
