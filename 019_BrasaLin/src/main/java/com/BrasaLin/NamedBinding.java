package com.BrasaLin;

/**
 * Name and value pair held by its owning request.
 */
public class NamedBinding
{

	public String name;
	public String value;
	final EchoRequest owner;
	public NamedBinding(EchoRequest _this, String name, String value)
	{
		owner = _this;
		this.name = name;
		this.value = value;
	}

} /*End of class NamedBinding*/
