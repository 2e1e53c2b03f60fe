/*
 * Callback contract that receives one Object value per call.
 */
package com.BrasaLin;

public interface ValueConsumer
{
	public void consume(Object o0);
}
