package com.BrasaLin;

public class ConfigEntry
{
	public String name;
	public int index;
	public com.ColumnType source;
	
	final ConfigList owner;

	protected ConfigEntry(ConfigList owner)
	{
		this.owner = owner;
	};
};
