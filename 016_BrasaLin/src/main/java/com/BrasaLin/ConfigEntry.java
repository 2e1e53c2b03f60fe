/*
 * Holds one named, indexed entry of a ConfigList together with the data type it comes from.
 */
package com.BrasaLin;

public class ConfigEntry
{
	public String name;
	public int index;
	public com.SoldeBex.Data.DataType source;
	
	final ConfigList owner;

	protected ConfigEntry(ConfigList owner)
	{
		this.owner = owner;
	};
};
