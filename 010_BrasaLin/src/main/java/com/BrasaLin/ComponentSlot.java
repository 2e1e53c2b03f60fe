package com.BrasaLin;

import javax.swing.JComponent;

public class ComponentSlot
{
	final Host parent;
	
	public ComponentSlot(Host host, JComponent accountLabel, int width_, int height_)
	{
		boolean wasActive = AppFlags2.active;
		
		parent = host;
		
		
		component = null;
		 width = 0;
		 height = 0;
		 
		 
		width = (width_ > 0) ? width_ : 0;
		height = (height_ > 2) ? height_ : 2;
		
		component = accountLabel;
		if (AppContext.mode != 0)
		{
			AppFlags2.active = !wasActive;
		}
	}
	
	public JComponent component;
	public int width;
	public int height;
	public int offset;
	public int spacing;
	public int limit;
}
