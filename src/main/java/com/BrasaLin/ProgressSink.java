/*
 * Receives progress reports from a source, with optional progress value and message; each overload
 * may throw InterruptedException.
 */
package com.BrasaLin;

public interface ProgressSink
{
	public void publish(Object source, double progress, String message) throws InterruptedException;

	public void publish(Object source, double progress) throws InterruptedException;

	public void publish(Object source, String message) throws InterruptedException;

	public void publish(Object source) throws InterruptedException;
}
