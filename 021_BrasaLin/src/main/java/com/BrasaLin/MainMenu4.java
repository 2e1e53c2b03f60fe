/*
 * Adds one menu with three items to the given menu bar and, as the listener for all three, opens
 * the matching component through the shared component manager when one is chosen. Captions and
 * titles come from a static string table built when the class loads, which Java finishes before
 * any instance field such as the menu is created.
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

public class MainMenu4 implements ActionListener {

	protected JMenu	menu = new JMenu( strings[0] );
	protected JMenuItem	viewPortItem, configurationItem, traceDepthItem;

	public MainMenu4( JMenuBar menuBar )
	{
		try
		{
			menuBar.add( menu );

			// Items are added in this order, with the configuration item placed after a separator,
			// and each gets this object as its listener.
			viewPortItem = createItem( menu, strings[4] );

			traceDepthItem = createItem( menu, strings[6] );

			menu.addSeparator();
			configurationItem = createItem( menu, strings[5] );
		}
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	/**
	 * Returns null if creating or adding the item fails; a null item can never match an event
	 * source in actionPerformed.
	 */
	protected JMenuItem createItem( JMenu menu, String itemName )
	{
		JMenuItem retVal = null;

		try
		{
			retVal = new JMenuItem( itemName );

			menu.add( retVal );
			retVal.addActionListener( this );
		}
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
			retVal = null;
		}

		return( retVal );
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		try
		{
			IComponentManager componentManager =
				SharedApplicationData.singleton( ).getComponentManager( );

			// Events are matched by identity against the stored items; events from any other
			// source are ignored.
			if( evt.getSource( ) == viewPortItem )
			{
				componentManager.showComponent(
					ViewPort.class.getName( ), strings[0], strings[0], true );
			}
			else if( evt.getSource( ) == configurationItem )
			{
				componentManager.showComponent( ConfigurationComponent.class.
					getName( ), strings[3], strings[3], true );
			}
			else if( evt.getSource( ) == traceDepthItem )
			{
				// Unlike the other two items, the trace depth component is shown with two
				// different table entries.
				componentManager.showComponent(
					TraceDepthWriter.class.getName( ), strings[2], strings[1],
					true );
			}
		}
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

// ///////////////////////////////////////////////////////////////////////////////
// decodes the encoded string table
// ///////////////////////////////////////////////////////////////////////////////
	private static final String[] strings;
	/**
	 * Builds the seven-entry table with a small state machine: each state from -1 to 4 sets a
	 * working string and moves to the next state, the loop below XORs each character with a key
	 * picked by position, and the result fills the next slot; state 5 reaches the default branch,
	 * which fills the last slot and leaves the loop.
	 */
	static
	{
		String[] decoded = new String[7];
		String string = "";
		int state = -1;
		int index = 0;
		int key = 0;
		int character = 0;

		decode:
		while( true )
		{
			switch( state )
			{
				case -1:
					string = "";
					state = 0;
					break;
				case 0:
					string = "";
					state = 1;
					break;
				case 1:
					string = "";
					state = 2;
					break;
				case 2:
					string = "";
					state = 3;
					break;
				case 3:
					string = "";
					state = 4;
					break;
				case 4:
					string = "";
					state = 5;
					break;
				default:
					decoded[index] = string.intern( );
					break decode;
			}
			int maxCharPosition = string.length( );
			char[] characters = string.toCharArray( );

			for( character = 0; character < maxCharPosition; character++ )
			{
				// Position mod 5 picks the key, so positions 0 and 5 share a key, as do 1 and 6.
				switch( character % 5 )
				{
					case 0:
						key = '!';
						break;
					case 1:
						key = 'H';
						break;
					case 2:
						key = 'L';
						break;
					case 3:
						key = ';';
						break;
					default:
						key = '8';
						break;
				}
				characters[character] = ( char )( characters[character] ^ key );
			}
			decoded[index++] = new String( characters ).intern( );
		}
		strings = decoded;
	}
}
