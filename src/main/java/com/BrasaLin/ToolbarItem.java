/*
 * A plain holder of public toolbar fields; its three constructors accept a tab container but
 * ignore it, leaving every field at its default.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolbarItem
{
	public String label;
	public JComponent component;
	public ImageIcon icon;
	public int width, height;
	public ItemData data;

	public ToolbarItem(CardTabPanel theMode) { }
	public ToolbarItem(CardTabWidget theMode) { }
	public ToolbarItem(VerticalTabPane theMode) { }
}
