package com.BrasaLin;

import java.util.ArrayList;

public class NamedList
{
	public String name;
	public ArrayList<TreeEntry> children;
	final ConfigFlags2 owner;
	
	protected NamedList(ConfigFlags2 configFlags)
	{
		owner = configFlags;
		name = "";
		children = new ArrayList<TreeEntry>();
	}
}
