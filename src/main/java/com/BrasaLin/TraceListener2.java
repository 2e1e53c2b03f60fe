/*
 * Declares registering and unregistering a TaskListener.
 */
package com.BrasaLin;

public interface TraceListener2 {
	public void register(TaskListener msg);
	public void unregister(TaskListener msg);
}
