/*
 * Holds one list entry's text and enabled flag, tied to its owning OptionList.
 */
package com.BrasaLin;

public class OptionItem
{
	public boolean enabled;
	public String text;

	final OptionList owner;

	protected OptionItem(OptionList list)
	{
		this.owner = list;
		enabled = true;
		text = "";
	}
}
