/*
 * Callback that receives a name paired with a ColumnRef value.
 */
package com.BrasaLin;

public interface NamedValueListener
{
	void accept (String name, ColumnRef value);
}
