/*
 * Adds a menu with one item to a supplied menu bar and, when that item is clicked, asks the shared
 * component manager to show the ComponentWindow component. The constructor attaches the menu and
 * creates the item through addMenuItem, which registers this object as its listener.
 * actionPerformed then matches the event source against the stored item. Labels come from the
 * string table that the static block builds with decodeChar, and failures are passed to
 * ExceptionMonitor instead of being thrown.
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
	 * The static block fills encodedStrings when the class is initialised, before any instance
	 * initializer runs, so this lookup sees the filled table even though the block appears later
	 * in the source.
	 */
	protected JMenu menu = new JMenu( encodedStrings[0] );
	protected JMenuItem componentItem;
	
	protected boolean enabled = true;
	
	/**
	 * Static, so one value is shared by every menu; any nonzero value makes actionPerformed ignore
	 * all clicks.
	 */
	static public int disabled = 0;

	
	//Constructors and default initialization
	
	public  ComponentMenu( JMenuBar menuBar )
	{
		try
		{
			menuBar.add( menu );
			
			if ( disabled == 0 )
			{
				if ( !enabled )
					menu.setEnabled( false );
			}
			
			//Components
			componentItem = addMenuItem( menu, encodedStrings[1] );
		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}	
	
	//support methods
	protected JMenuItem addMenuItem( JMenu menu, String menuLabel )
	{
		try
		{
			JMenuItem item = new JMenuItem( menuLabel );
			menu.add( item );
			item.addActionListener( this );
			
			return item;
		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
		} 
		
		// Reached only after an exception, so componentItem can end up null, and then no event
		// source matches it in actionPerformed.
		return null;
	}
	
	//public interface methods
	@Override
	public void actionPerformed( ActionEvent e )
	{
		try
		{
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

			if ( disabled != 0 )
				return;
			
			
			//Components
			if ( e.getSource() == componentItem )
				componentManager.showComponent( ComponentWindow.class.getName(), encodedStrings[0], encodedStrings[0], true );

		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	private static final String[] encodedStrings;

	static
	{
		String[] encoded = new String[] { "", "" };
		encodedStrings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++)
				chars[c] = decodeChar( chars[c], c );
			// Each entry is decoded once at class load, and interning lets equal labels share one
			// String instance.
			encodedStrings[n] = new String( chars ).intern();
		}
	}

	// reverses the XOR applied to the string table, cycling through five values
	private static char decodeChar( char c, int index )
	{
		switch ( index % 5 )
		{
			case 0:
				return (char)( c ^ 79 );
			case 1:
				return (char)( c ^ 43 );
			case 2:
				return (char)( c ^ 39 );
			case 3:
				return (char)( c ^ 79 );
			default:
				return (char)( c ^ 108 );
		}
	}
}
