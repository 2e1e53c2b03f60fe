/*
 * Adds a menu holding one item to the given menu bar and, when that item is chosen, asks the
 * shared component manager to show the Workspace component, using the menu's own label as both
 * text arguments. The static guard, while nonzero, makes the action do nothing. Exceptions in each
 * method are handed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ComponentMenu
	implements ActionListener
{
	/**
	 * The static block fills strings when the class loads, before any instance exists, so this
	 * initializer can read it even though it is declared further down.
	 */
	protected JMenu menu = new JMenu(strings[0]);
	protected JMenuItem menuItem;
	protected boolean enabled = true;
	public static int guard;


	public ComponentMenu(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);
			if( guard == 0 && !enabled )
				menu.setEnabled( false );

			// add menu items
			menuItem = addMenuItem( menu, strings[1] );
		}
		catch( Exception e )
		{
			ExceptionMonitor.add(e);
		}
	}

	protected JMenuItem addMenuItem(JMenu menu, String itemName)
	{
		try
		{
			JMenuItem menuItem = new JMenuItem( itemName );
			menu.add( menuItem );
			// Every item gets this same listener, so actionPerformed must compare the event source
			// to tell items apart.
			menuItem.addActionListener( this );
			return menuItem;
		}
		catch( Exception e )
		{
			ExceptionMonitor.add(e);
			// A null here is stored as menuItem by the constructor, and then no event source can
			// match it.
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
			if( 0 != guard )
				return;

			// Only the stored item opens the Workspace; events from any other source are ignored.
			if( event.getSource() == menuItem )	cm.showComponent( Workspace.class.getName(), strings[0], strings[0], true );
		}
		catch( Exception e )
		{
			ExceptionMonitor.add(e);
		}
	}


	private static final String[] strings;

	static
	{
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for( int i = 0; i < encoded.length; ++i )
			strings[i] = decode( encoded[i] );
	}

	// each character is XORed with a key that repeats every five characters
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for( int i = 0; i < chars.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 96; break;
				case 1: key = 89; break;
				case 2: key = 10; break;
				case 3: key = 70; break;
				default: key = 5; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String( chars ).intern();
	}

}
