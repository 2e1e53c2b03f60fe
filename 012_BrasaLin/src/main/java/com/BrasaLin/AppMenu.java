/*
 * Builds a file menu on the given menu bar with one item that opens a StartupDialog when chosen.
 * Menu labels come from a string table that is decoded once when the class loads and read by index
 * through text. This object is the action listener for every item that addMenuItem creates, so
 * actionPerformed compares the event source with actionItem. Exceptions are passed to
 * ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** App menu */

public class AppMenu implements ActionListener
{

protected JMenu					fileMenu     = new JMenu( text( 2 ) );
protected JMenuItem				actionItem;
protected JMenu					helpMenu     = new JMenu( text( 1 ) );

/** Initialize menu. */

public AppMenu( JMenuBar menubar )
{
	try
	{
	menubar.add( fileMenu );
	// If addMenuItem fails, actionItem stays null, and then no event source can ever match it in
	// actionPerformed.
	actionItem		= addMenuItem( fileMenu, text( 3 ) );
	}
	catch( Exception ex )
	{
	ExceptionMonitor.add( ex );
	}

}

/** Adds an item to the menu; null when that fails. */

protected JMenuItem addMenuItem
	(	JMenu			menu, 
		String			string
	)
{
	JMenuItem			ret = null;

	try
	{
	ret					= new JMenuItem( string );
	menu.add( ret );
	// Every item added this way shares this one handler, so actionPerformed has to tell items
	// apart by their identity.
	ret.addActionListener( this );
	}
	catch( Exception ex )
	{
	ExceptionMonitor.add( ex );
	ret					= null;
	}

	return ret;
}

/** Reports an error to the exception monitor. */

@SuppressWarnings( "unused")

protected void reportError() throws Exception
{
	try { throw new Exception( text( 0 )); }
	catch( Exception ex ) { ExceptionMonitor.add( ex ); }

}

/** Opens the dialog when the action item is chosen. */

@Override
public void actionPerformed( ActionEvent arg )
{
	try
	{
	if( arg.getSource() == actionItem ) new StartupDialog();
	}
	catch( Exception ex )
	{
	ExceptionMonitor.add( ex );
	}

}

private static final String[] strings;

static
{
	String[] encoded = { "", "", "", "" };
	strings = new String[ encoded.length ];
	for( int n = 0; n < encoded.length; n++ )
		strings[ n ] = decode( encoded[ n ] );
}

/** Reverses the XOR encoding of a stored string. */

private static String decode( String s )
{
	char[] chars = s.toCharArray();
	for( int index = 0; index < chars.length; index++ )
		{
		int key;
		// The key repeats every five characters, so index 7 gives 7 % 5 = 2 and key 20. Because
		// XOR undoes itself, the same routine both encodes and decodes.
		switch( index % 5 )
			{
			case 0:  key = 99; break;
			case 1:  key = 69; break;
			case 2:  key = 20; break;
			case 3:  key = 3;  break;
			default: key = 74; break;
			}
		chars[ index ] ^= key;
		}
	return new String( chars ).intern();
}

private static String text(int n)
{
// There is no range check, so an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
return strings[n];
}

}
