/*
 * Receives published objects, optionally with a number, a string or both; every method may throw
 * InterruptedException.
 */
package com.BrasaLin;

public interface Notifier {
	public void publish(Object obj, double d, String string) throws InterruptedException;

	public void publish(Object obj, double d) throws InterruptedException;

	public void publish(Object obj, String string) throws InterruptedException;

	public void publish(Object object) throws InterruptedException;
}
