package com.BrasaLin;

import javax.swing.JComponent;

/**
 * Component configuration data for adding a component to a panel.
 */
public class PanelConfig
{
	public int startIndex;
	public int endIndex;
	
	public int mode;
	
	final Owner owner;
	public double scale;		// scaling factor, never below 2.0
	
	public JComponent component; // the underlying JComponent hosting the component
	
	public PanelConfig(Owner owner, JComponent target, double scale)
	{
		component = null;
		this.scale = 100.0;
		this.owner = owner;
		
		this.scale = Math.max(scale, 2.0);
		
		component = target;			
	}
}
