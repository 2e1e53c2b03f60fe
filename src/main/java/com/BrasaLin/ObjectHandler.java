/*
 * Callback contract that receives one value of any type to handle.
 */
package com.BrasaLin;

public abstract interface ObjectHandler
{
	public abstract void handle(Object value);
}
