package com.BrasaLin;

/**
 * Associates a display name with a handler.
 */
public class NamedValue
{
	
	public String name = "";
	Handler value = null;
	
	public NamedValue(String name, Handler value)
	{
		this.name = name;
		this.value = value;
	}

}
