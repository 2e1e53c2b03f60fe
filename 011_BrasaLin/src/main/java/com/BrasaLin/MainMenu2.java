/*
 * Adds one menu with one item to a given menu bar and creates a StartupDialog when that item is
 * chosen. addMenuItem registers this object as the item's listener, and actionPerformed ignores
 * events from any other source. Exceptions go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu2 implements ActionListener
{
	private static final String[] menuLabels;
	/**
	 * Runs once at class load, XORing each label character with one of five keys picked by its
	 * index modulo 5, then interning the result.
	 */
	static
	{
		String[] encoded={"","","",""};
		menuLabels=new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for(int k=0;k<chars.length;k++)
			{
				int key;
				switch(k%5)
				{
				case 0:
					key=20;
					break;
				case 1:
					key=77;
					break;
				case 2:
					key=32;
					break;
				case 3:
					key=3;
					break;
				default:
					key=97;
					break;
				}
				chars[k]=(char)(chars[k]^key);
			}
			menuLabels[n]=new String(chars).intern();
		}
	}

	protected JMenu primaryMenu=new JMenu(menuLabels[1]);
	protected JMenu secondaryMenu=new JMenu(menuLabels[0]);
	protected JMenuItem actionItem;
	public MainMenu2(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(primaryMenu);
			actionItem=addMenuItem(primaryMenu,menuLabels[2]);
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	protected JMenuItem addMenuItem(JMenu parentMenu,String label)
	{
		try
		{
			JMenuItem item=new JMenuItem(label);
			parentMenu.add(item);
			item.addActionListener(this);
			return item;
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		// Returning null on failure leaves actionItem null, so actionPerformed then matches no
		// event.
		return null;
	}
	protected void raiseError() throws Exception
	{
		try
		{
			throw new Exception(menuLabels[3]);
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			if(ae.getSource()!=actionItem)
				return;
			new StartupDialog();
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
