/*
 * Adds a menu with three items to the given menu bar, and opens a component through the shared
 * component manager when an item is chosen. The listener registers itself on each item it creates.
 * actionPerformed matches the event source against the stored item fields by reference. Exceptions
 * from setup and from event handling go to ExceptionMonitor instead of propagating.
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

public class MainMenuListener implements ActionListener
{

   public MainMenuListener( JMenuBar menuBar )
   {
   	try
   	{
   		// The menu comes from a field initializer, so it already exists when the constructor body
   		// runs.
   		menuBar.add( menu );

   		// The call order sets the item order, and the separator falls between the trace header
   		// item and the options item.
   		configItem=	createItem( menu, strings[5] );
   		traceHeaderItem=	createItem( menu, strings[6] );
   		menu.addSeparator();
   		optionsItem=	createItem( menu, strings[7] );

   	}
   	catch( Exception exception )
   	{
   		ExceptionMonitor.add( exception );
   	}
   }

   /**
    * Returns null if building or adding the item fails, and the failure goes to ExceptionMonitor.
    * A null field never matches an event source.
    */
   protected JMenuItem	createItem( JMenu menu, String label )
   {
   	try
   	{
	      JMenuItem item=new JMenuItem( label );
   	   	menu.add( item );
      	item.addActionListener( this );
      	return item;
   	}
   	catch( Exception exception )
   	{
   		ExceptionMonitor.add( exception );
   	}

      	return null;
   }

   @Override
   public void actionPerformed( ActionEvent event )
   {
   	try
   	{
   		IComponentManager componentManager=SharedApplicationData.singleton().getComponentManager();

   		// The trace header branch passes two different constants to showComponent, while the other
   		// two branches pass the same constant twice.
   		if ( event.getSource() == optionsItem )
   			componentManager.showComponent( OptionsPanel.class.getName(), strings[2], strings[2], true );
   		else if ( event.getSource() == configItem )
      		componentManager.showComponent( ProgramFlags.class.getName(), strings[3], strings[3], true );
   		else if ( event.getSource() == traceHeaderItem )
   			componentManager.showComponent( TraceHeaderTask.class.getName(), strings[1], strings[0], true );
   	}
   	catch( Exception exception )
   	{
   		ExceptionMonitor.add( exception );
   	}
   }

   /**
    * The static strings array is initialised when the class loads, before this instance field
    * initializer reads strings[4].
    */
   protected JMenu		menu=new JMenu( strings[4] );

	protected JMenuItem	extraItem;
	protected JMenuItem	configItem;
	protected JMenuItem	traceHeaderItem;
	protected JMenuItem	thirdItem;
	protected JMenuItem	optionsItem;

	private static final String[] strings=new String[8];
	static
	{
	strings[0]= decode( "" );
	strings[1]= decode( "" );
	strings[2]= decode( "" );
	strings[3]= decode( "" );
	strings[4]= decode( "" );
	strings[5]= decode( "" );
	strings[6]= decode( "" );
	strings[7]= decode( "" );
	}

	// undoes the XOR masking of the string constants
	private static String decode( String encoded )
	{
		char[] chars=encoded.toCharArray();
		for ( int i=0; i<chars.length; i++ )
		{
			int key;
			// Key chosen by index modulo 5. For example, index 3 is XORed with 58.
			switch ( i%5 )
			{
				case 0:		key=57;	break;
				case 1:		key=94;	break;
				case 2:		key=32;	break;
				case 3:		key=58;	break;
				default:	key=72;	break;
			}
			chars[i]=(char)( chars[i]^key );
		}
		return new String( chars ).intern();
	}
}
