package com.BrasaLin;

import javax.swing.JMenuItem;

/**
 * An extension of JMenuItem that has a static (pre-defined) menu id
 */
public class IdMenuItem extends JMenuItem
{
	public int menuId;
	
	/** 
	 * Public constructor
	 * @param a_menuId - the predefine menu id
	 */
	public IdMenuItem(int a_menuId)
	{
		menuId = -9999;
		menuId = a_menuId;
	}
}
