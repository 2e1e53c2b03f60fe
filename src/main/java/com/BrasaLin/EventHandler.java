/*
 * Single-method callback that receives a Messenger message.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Messenger;

public interface EventHandler {

	void onEvent(Messenger.Message event);
}
