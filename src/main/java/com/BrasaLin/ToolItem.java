/*
 * Holds a model, component, icon, origin point and caption for one item belonging to a ColumnData.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolItem {
public ToolItem(ColumnData owner) {
		this.owner=owner;
	}

	public ItemData model;

	public JComponent component;

	public ImageIcon icon;

	public int originX;

	public int originY;

	public String caption;

	final ColumnData owner;
}
