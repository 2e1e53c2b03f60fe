/*
 * Declares four recording callbacks that take a value or label, and some take a scale or a field
 * name. Each may throw InterruptedException.
 */
package com.BrasaLin;

public interface Recorder
{
	public void recordScaled(Object value, double scale, String fieldName) throws InterruptedException;

	public void recordValue(Object value, double scale) throws InterruptedException;

	public void recordLabel(Object label, String fieldName) throws InterruptedException;

	public void recordItem(Object value) throws InterruptedException;

}
