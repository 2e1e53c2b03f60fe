package com.BrasaLin;

public class ViewOptions
{
	public boolean enabled = true;
	public boolean expanded = false;
	public boolean dirty = false;
	
	
}
