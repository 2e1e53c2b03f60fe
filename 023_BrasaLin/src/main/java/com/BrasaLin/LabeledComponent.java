/*
 * Pairs a Swing component with a title and tooltip text, all kept as public mutable fields.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class LabeledComponent
{
	public JComponent component;
	public String title, tooltip;
	
	public LabeledComponent(JComponent componentIn, String titleIn, String tooltipIn)
	{
		component = componentIn;
		title = titleIn;
		tooltip = tooltipIn;
	}
}
