package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.MenuContainer;

import javax.swing.JMenuItem;

public class FontMenuItem extends JMenuItem {

	//-----------------------------------------
	//
	// FontMenuItem
	//
	// MenuItem with the application font
	//
	//-----------------------------------------
	
	//Public members
	public String label;
	
	//Parent
	final MenuContainer parent;
	
	//-----------------------------------------
	// Constructor
	//-----------------------------------------
	
	public FontMenuItem(MenuContainer menu, String labelText) {
		parent = menu;
		
		try {
			//Save the label in its original form
			label = labelText;
			
			//Add the label
			setText(labelText);
			
			//Change the font
			setFont(FontSettings.defaultFont);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
