/*
 * A key and value string pair bound to the DebugFlags that made it.
 */
package com.BrasaLin;

public class NamedPair
{
	public NamedPair(final DebugFlags t, final String k, final String v)
	{
		owner = t;
		key   = k;
		value = v;
	}

	public String     key;
	public String     value;

	final DebugFlags owner;

}
