/*
 * Holds one component together with its icon, label, grid row and column, and session state, and
 * keeps a reference to the TraceStripModel that created it.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class WidgetHolder 
{
	public ImageIcon								icon;
	public String									label;
	public int										row;
	public int										column;
	public JComponent								component;
	public SessionState								state;
	final TraceStripModel							owner;

public WidgetHolder(TraceStripModel owner)
{
	this.owner = owner;
}

}
