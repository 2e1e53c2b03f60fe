/*
 * Callback contract for receiving a value together with the name it was reported under.
 */
package com.BrasaLin;

public interface ValueListener2
{
	public void onValue (String name, Value v);
}
