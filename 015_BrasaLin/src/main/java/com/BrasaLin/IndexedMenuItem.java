/*
 * Menu item carrying an integer index; the constructor always replaces the -9999 default.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class IndexedMenuItem extends JMenuItem{
	
	public IndexedMenuItem(int input_number){
		
		menuIndex=input_number;
		
	}
	
	public int menuIndex=-9999;
	
}
