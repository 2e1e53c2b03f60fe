package com.BrasaLin;

import javax.swing.JComponent;

public class ComponentEntry
{
	public JComponent component;
	public String title; //The title of the component.
	public String description; //The description of the component.

	public ComponentEntry(JComponent sub, String name, String description1)
	{
		boolean editorTrace = RuntimeFlags.enabled;
		component = sub;
		this.title = name;
		this.description = description1;

		if (editorTrace)
		{
			AppContext.debugToggle = !AppContext.debugToggle;
		}
	}
}
