/*
 * Callback taking one value of any type, with no result.
 */
package com.BrasaLin;

public interface ValueConsumer
{
	void accept(Object e);
}
