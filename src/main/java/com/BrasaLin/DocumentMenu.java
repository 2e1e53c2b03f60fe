/*
 * Adds a menu to a given menu bar and handles its item clicks. actionPerformed finds the clicked
 * item by comparing object identity. The new-document path asks for a name, removes spaces,
 * rejects a name that already exists in the repository, and hands a RequestPacket to AppContext.
 * Labels and messages come from a string table decoded at class load, and each method reports
 * exceptions to ExceptionMonitor.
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

@SuppressWarnings("serial")
public class DocumentMenu implements ActionListener
{	
	/**
	 * The static string table is ready before this instance field runs, because static
	 * initialization happens when the class loads.
	 */
	protected JMenu menu = new JMenu(strings[ 11 ] );
	protected JMenuItem newItem;
	protected JMenuItem aboutItem;
	protected JMenuItem helpItem;
		
	/**
	 * Registering this object as the listener routes clicks to actionPerformed; if any step
	 * throws, the method returns null after reporting the error.
	 */
	protected JMenuItem createMenuItem(JMenu menu, String label)
	{
		try
		{
			JMenuItem item;
			
			item = new JMenuItem(label);
			menu.add(item);
			item.addActionListener(this);
			return item;
		}
		catch(Exception e) {ExceptionMonitor.add(e);}	
		
		return null;
	}

	/**
	 * A click from a source that matches none of the stored items does nothing.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			IComponentManager componentManager;
			
			componentManager = SharedApplicationData.singleton().getComponentManager();
			
			if (evt.getSource() == aboutItem)
				componentManager.showComponent(AboutComponent.class.getName(), strings[ 0 ], strings[ 0 ], true);
			else if (evt.getSource() == newItem)
				promptNewDocument();
			else if (evt.getSource() == helpItem)
				showHelpDialog();
		}
		catch(Exception e) {ExceptionMonitor.add(e);}
	}
		
	/**
	 * The method returns without action when the dialog is cancelled (null), when the input is
	 * empty, or when the name is empty after space removal.
	 */
	protected void promptNewDocument()
	{	
		try
		{
			AppContext context;
			String responseText;
			String documentName;
			String uri;
			RequestPacket settings;
			
			responseText = JOptionPane.showInputDialog(null, strings[ 1 ], strings[ 5 ], JOptionPane.PLAIN_MESSAGE);
			if (responseText == null)
				return;
			else if (responseText.length() < 1)
				return;
			
			documentName = Tools_Strings.removeSpace(responseText);
			if (documentName.length() < 1)
				return;
			
			context = AppContext.getInstance();
			// The URI is the repository path joined with the cleaned name.
			uri = context.getRepositoryPath() + "" + documentName;
			// If the path exists, an error is shown and the method stops, so no request is
			// submitted for that name.
			if (Tools_FileSystem.exists_path(uri) == true)
			{
				JOptionPane.showMessageDialog(null, strings[ 2 ], strings[ 2 ], JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// The packet sets two flags to false and carries the name; what happens next is up to
			// AppContext.submit.
			settings = new RequestPacket();
			settings.properties.bool_put(strings[ 6 ], false);
			settings.properties.bool_put(strings[ 3 ], false);
			settings.properties.string_put(strings[ 4 ], documentName);
			
			context.submit(settings);
		}
		catch(Exception e) {ExceptionMonitor.add(e);}
	}
	
	public DocumentMenu(JMenuBar parent)
	{
		try
		{
			parent.add(menu);
			
			aboutItem = createMenuItem(menu, strings[ 12 ] );
		}
		catch(Exception e) {ExceptionMonitor.add(e);}
	}
	
	/**
	 * The help text joins three table entries; a dialog made by createDialog is modal, so
	 * setVisible blocks until the user closes it.
	 */
	protected void showHelpDialog()
	{
		try
		{
			JOptionPane optionPane;
			JDialog dialog;
			String content;
			
			content = strings[ 9 ] + strings[ 7 ] + strings[ 8 ];
			
			optionPane = new JOptionPane();
			optionPane.setMessage(content);
			optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
			dialog = optionPane.createDialog(null, strings[ 10 ]);
			dialog.setVisible(true);	
		}
		catch(Exception e) {ExceptionMonitor.add(e);}
	}
	
	// XOR-decoded string table
	private static final String[] strings = decode(
			new String[] { 
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					""
			} 
	);
	
	/**
	 * This works like the other table decoder but uses its own cycle of five masks, chosen by
	 * position modulo 5.
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded;
		
		decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars;
			
			chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++)
			{
				int mask;
				
				switch (position % 5)
				{
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 33;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 42;
						break;
					default:
						mask = 68;
						break;
				}
				chars[position] = (char) (chars[position] ^ mask);
			}
			decoded[index] = new String(chars).intern();
		}
		
		return decoded;
	}
}
