/*
 * Plain record of a button's icon, text, component, action and size, bound to its TimelineModel.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ButtonEntry {
	public ImageIcon icon;
	public String text;
	public JComponent component;
	public ButtonAction action;
	public int width, height;
	final TimelineModel owner;
	public ButtonEntry(TimelineModel model) {
		owner = model;
	}
}
