/*
 * Groups a Swing component with its tooltip and description text. Construction flips
 * AppContext.toggled whenever BaseWindow.flag, read first, is nonzero.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class LabeledComponent {
	public JComponent component;
	public String tooltip;
	public String description;
	
	public LabeledComponent(JComponent component, String tooltip, String description)
	{
		int i = BaseWindow.flag;
		
		this.component = component;
		this.tooltip = tooltip;
		this.description = description;
		
		if (i != 0)
			AppContext.toggled = ! AppContext.toggled;
	}
}
