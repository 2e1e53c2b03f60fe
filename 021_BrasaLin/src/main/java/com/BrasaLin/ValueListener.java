/*
 * Callback that receives a string key paired with a ValueEntry value.
 */
package com.BrasaLin;

@SuppressWarnings("JavaDoc")
public interface ValueListener
{
	public void accept(String key, ValueEntry value);
}
