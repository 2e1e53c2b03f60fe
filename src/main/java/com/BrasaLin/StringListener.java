/*
 * Callback that receives an owner object and a string result to handle.
 */
package com.BrasaLin;

public interface StringListener
{
	public abstract void accept(Object owner, String inputResult);
}
