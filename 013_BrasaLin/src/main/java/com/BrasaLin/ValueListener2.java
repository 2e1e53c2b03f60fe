/*
 * Callback interface that is handed the ListenerRegistry which published a value change.
 */
package com.BrasaLin;

public interface ValueListener2 {

	public void onValueChanged( ListenerRegistry publisher);
}
