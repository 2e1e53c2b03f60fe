/*
 * Adds a menu to the menu bar and reacts to its items. It can show an about component, ask for a
 * new file name and submit a creation request, or show a help dialog. actionPerformed picks the
 * action by comparing the event source with the item fields by reference. Every handler sends its
 * exceptions to ExceptionMonitor instead of propagating them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class NewFileMenu implements ActionListener
{

   public NewFileMenu( JMenuBar menuBar )
   {
   	try
   	{
   		menuBar.add( menu );

   		// The constructor creates only the about item.
   		aboutItem		= createItem( menu, strings[6] );
   	}
   	catch( Exception exception )
   	{
   		ExceptionMonitor.add( exception );
   	}
   }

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

   		if ( event.getSource() == aboutItem )
      		componentManager.showComponent( AboutComponent.class.getName(), strings[4], strings[4], true );
   		else if ( event.getSource() == newItem )
   			createNewFile();
   		else if ( event.getSource() == helpItem )
   			showHelp();
   	}
   	catch( Exception exception )
   	{
   		ExceptionMonitor.add( exception );
   	}
   }

   protected void createNewFile()
   {
		try
		{
			// ask user for file name
     		String fileName=JOptionPane.showInputDialog( null, strings[8], strings[12], JOptionPane.PLAIN_MESSAGE );
			// A null name means the input dialog was cancelled or closed, so nothing is done.
			if ( fileName == null )
				return;
			if ( fileName.length() < 1 )
				return;

			fileName=Tools_Strings.removeSpace( fileName );

			// Checked again because removing spaces can leave the name empty.
			if ( fileName.length() < 1 )
				return;

      		AppContext appContext=AppContext.getInstance();

			// check to see if it already exists
			String path=appContext.getRepositoryPath()+"" +fileName;
			// An existing path stops the request. The message type 0 is JOptionPane.ERROR_MESSAGE,
			// and the same constant is used as both the message and the title.
			if ( Tools_FileSystem.exists_path( path ) )
			{
	     		JOptionPane.showMessageDialog( null, strings[7], strings[7], 0 );
	     		return;
     		}

			// create a file create signal
			RequestPacket msg=new RequestPacket();
			msg.properties.bool_put( strings[10], false );
			msg.properties.bool_put( strings[9], false );
			msg.properties.string_put( strings[11], fileName );

			appContext.submit( msg );
		}
		catch( Exception exception )
		{
			ExceptionMonitor.add( exception );
		}
   }

   protected void showHelp()
   {
   	try
   	{
   		// The help text is three constants joined in the order 1, 3, 0.
   		String msg=strings[1];
		msg += strings[3];
		msg += strings[0];

		JOptionPane pane=new JOptionPane();
		pane.setMessage( msg );
		pane.setMessageType( JOptionPane.INFORMATION_MESSAGE );
		// createDialog builds a modal dialog titled with strings[2], so setVisible blocks until
		// the user dismisses it.
		JDialog dialog=pane.createDialog( null, strings[2] );
		dialog.setVisible( true );
   	}
   	catch( Exception exception )
   	{
   		ExceptionMonitor.add( exception );
   	}
   }

   /**
    * Reads strings during instance initialisation; the static block has already filled it by then.
    */
   protected JMenu		menu=new JMenu( strings[5] );
	protected JMenuItem	helpItem;
	protected JMenuItem	newItem;
	protected JMenuItem	aboutItem;
	
	private static final String[] strings=new String[13];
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
	strings[8]= decode( "" );
	strings[9]= decode( "" );
	strings[10]= decode( "" );
	strings[11]= decode( "" );
	strings[12]= decode( "" );
	}

	// undoes the XOR masking of the string constants
	private static String decode( String encoded )
	{
		char[] chars=encoded.toCharArray();
		for ( int i=0; i<chars.length; i++ )
		{
			int key;
			// Key chosen by index modulo 5. For example, index 9 gives 9%5=4 and falls to the
			// default key, 32.
			switch ( i%5 )
			{
				case 0:		key=92;		break;
				case 1:		key=119;	break;
				case 2:		key=74;		break;
				case 3:		key=36;		break;
				default:	key=32;		break;
			}
			chars[i]=(char)( chars[i]^key );
		}
		return new String( chars ).intern();
	}
}
