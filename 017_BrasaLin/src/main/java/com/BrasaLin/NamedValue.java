package com.BrasaLin;

public class NamedValue
{
	public String name;
	public String value;
	final LabeledOption owner;
	
	public NamedValue(LabeledOption option, String name, String value)
	{
		owner = option;
		this.name = name;
		this.value = value;
	}
}
