/*
 * Callback taking a BuildFlags value, an index and a boolean state.
 */
package com.BrasaLin;

public interface TraceCallback {
	void accept(BuildFlags f, int index, boolean state);
}
