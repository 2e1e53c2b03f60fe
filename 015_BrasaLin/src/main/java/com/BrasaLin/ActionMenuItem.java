package com.BrasaLin;

import javax.swing.JMenuItem;

import com.BasePanel;

/**
 * Menu entry associated with a specific BasePanel, showing its title.
 *
 */
public class ActionMenuItem extends JMenuItem
{
	public BasePanel item;
	

/**
 * Constructs a new item.
 * @param item the BasePanel associated with this menu item.
 */
public ActionMenuItem(BasePanel item)
{
	 super();
	 setText(item.getTitle());
	 this.item = item;
}

}
