/*
 * Callback with a single method that receives an exception to report.
 */
package com;

public interface ErrorListener {
	public void onError(Exception ex);
}
