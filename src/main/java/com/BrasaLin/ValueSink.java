/*
 * Receives numeric, double, text or whole-collection values on behalf of a user object; any call
 * may be interrupted.
 */
package com.BrasaLin;

public interface ValueSink {
	void setNumericValue(Object user, double value, String source) throws InterruptedException;

	void setDoubleValue(Object user, double value) throws InterruptedException;

	void setTextValue(Object user, String value) throws InterruptedException;

	void setValue(Object collection) throws InterruptedException;
}
