/*
 * Adds one menu with three items to a given menu bar and handles their clicks. The menu and item
 * texts come from a string table that is decoded once, when the class loads. The constructor adds
 * the items in this order: primary, secondary, a separator, then tertiary. All three share this
 * controller as their action listener, so actionPerformed tells them apart by event source.
 * Exceptions from building the menu or handling a click go to ExceptionMonitor instead of
 * propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuController implements ActionListener 
{
	/**
	 * Read once at the start of each click; the primary and tertiary checks apply only while it is
	 * 0.
	 */
	static public int state;
	private static final String[] strings=decode(new String[]{"","","",""});
	
	protected JMenu   menu=new JMenu(strings[2]);
	protected JMenuItem primaryItem,tertiaryItem,secondaryItem;
	
	// every entry of the string table is XOR-masked with a five-value cycle
	private static String[] decode(String[] encoded)
	{
		String[] result=new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for(int k=0;k<chars.length;k++)
			{
				int mask;
				switch(k%5)
				{
					case 0: mask=15; break;
					case 1: mask=60; break;
					case 2: mask=81; break;
					case 3: mask=31; break;
					default: mask=31; break;
				}
				chars[k]=(char)(chars[k]^mask);
			}
			result[n]=new String(chars).intern();
		}
		return result;
	}
	
	public MenuController(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);
			primaryItem=createItem(menu,strings[3]);
			secondaryItem=createItem(menu,strings[1]);
			menu.addSeparator();
			tertiaryItem=createItem(menu,strings[0]);	
			
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
	/**
	 * Creates the item, appends it to the menu and registers this controller as its listener.
	 */
	protected JMenuItem createItem(JMenu menu,String s)
	{
		try
		{
			JMenuItem mi=new JMenuItem(s);
			menu.add(mi);
			mi.addActionListener(this);			
			return mi;
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
		// Reached only when creating or adding the item threw, so the field it is assigned to
		// stays null.
		return null;
	}

	public void actionPerformed(ActionEvent evt)
	{
		int STATE=state;
		try
		{
			SharedApplicationData.singleton().getComponentManager();
			
			if(STATE==0)
				if(evt.getSource()==tertiaryItem)
					return;
			if(STATE==0)
				if(evt.getSource()==primaryItem)
					return;
			if(evt.getSource()==secondaryItem)
				return;

		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}	
}
