/*
 * Pairs a Swing component with a name and a title string; when EntryFlags.active is set, each
 * construction flips AppContext.toggle.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ComponentEntry
{
	public JComponent component;
	public String	  name;
	public String	  title;
	
	public ComponentEntry(JComponent theComponent,String theName,String theTitle)
	{
		boolean active=EntryFlags.active;
		component=theComponent;
		name=theName;
		title=theTitle;
		if(active)
			AppContext.toggle=!AppContext.toggle;
	}
}
