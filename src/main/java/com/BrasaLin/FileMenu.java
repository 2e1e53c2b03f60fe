/*
 * Adds a menu to the given menu bar; the constructor creates only the version-info item, which
 * opens an AboutComponent. Two further actions are routed from actionPerformed. createFile asks
 * for a name, strips its spaces, and rejects it if that path already exists under the repository;
 * otherwise it submits a RequestPacket through AppContext. showAbout joins three strings into an
 * information dialog. Labels, prompts and packet keys come from the strings array decoded when the
 * class loads, and exceptions go to ExceptionMonitor.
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

public class FileMenu
	implements ActionListener
	{
	protected JMenu menu;
	protected JMenuItem aboutItem;
	protected JMenuItem createItem;
	protected JMenuItem versionInfoItem;


	public FileMenu(JMenuBar parent)
		{
		// The menu field is set before the try, so it exists even if adding it to the bar fails.
		menu=new JMenu(strings[11]);

		try
			{
			parent.add(menu);
			versionInfoItem=createMenuItem(menu,strings[12]);
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}


	/**
	 * Returns null after reporting to ExceptionMonitor if any step throws.
	 */
	protected JMenuItem createMenuItem(JMenu parent,String labelstring)
		{
		try
			{
			JMenuItem item;
			item=new JMenuItem(labelstring);
			parent.add(item);
			item.addActionListener(this);

			return(item);
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }

		return(null);
		}


	public void actionPerformed(ActionEvent event)
		{
		// a non-zero global mode skips the earlier item checks
		int flag=FlowControl.mode;
		try
			{
			SharedApplicationData sharedData=SharedApplicationData.singleton();
			IComponentManager componentManager=sharedData.getComponentManager();

			// With mode 0, the source is compared by identity with the version-info, create and
			// about items in that order, and handling returns at the first match.
			Object source=event.getSource();
			JMenuItem item=versionInfoItem;
			if (flag==0)
				{
				if (source==item)
					{
					componentManager.showComponent(AboutComponent.class.getName(),strings[6],strings[6],true);
					return;
					}
				source=event.getSource();
				item=createItem;
				}
			if (flag==0)
				{
				if (source==item)
					{
					createFile();
					return;
					}
				source=event.getSource();
				item=aboutItem;
				}
			if (source==item)
				{ showAbout(); }
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}


	protected void createFile()
		{
		int flag=FlowControl.mode;
		try
			{
			// query for a name
			String value;
			// showInputDialog returns null when the dialog is cancelled.
			value=JOptionPane.showInputDialog(null,strings[1],strings[0],JOptionPane.PLAIN_MESSAGE);
			if (flag==0)
				{
				// In mode 0, a cancelled or empty entry ends the request before any processing.
				if (value==null) { return; }
				if (value.length()<1) { return; }

				// remove any included spaces
				value=Tools_Strings.removeSpace(value);
				}
			// This second check catches a name that became empty once its spaces were removed.
			if (value.length()<1) { return; }

			// check whether the target path already exists
			AppContext applicationInstance=AppContext.getInstance();
			// No separator is inserted, so the name is appended directly to whatever
			// getRepositoryPath returns.
			String filesystemPath=applicationInstance.getRepositoryPath()+""+value;
			if (flag!=0) { return; }
			// An existing path shows an error dialog and nothing is submitted.
			if (Tools_FileSystem.exists_path(filesystemPath))
				{
				JOptionPane.showMessageDialog(null,
					strings[5],
					strings[5],
					JOptionPane.ERROR_MESSAGE);
				return;
				}

			// prepare the request
			RequestPacket packet=new RequestPacket();
			// The packet carries two boolean properties set to false and the cleaned name, all
			// under keys from strings.
			packet.properties.bool_put(strings[3],false);
			packet.properties.bool_put(strings[2],false);
			packet.properties.string_put(strings[4],value);

			applicationInstance.submit(packet);
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}


	protected void showAbout()
		{
		try
			{
			// The three parts are joined in the order 7, 10, 9.
			String aboutText=strings[7];
			aboutText+=strings[10];
			aboutText+=strings[9];

			JOptionPane optionPane=new JOptionPane();
			optionPane.setMessage(aboutText);
			optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);

			// createDialog gives a modal dialog, so setVisible blocks until the user closes it.
			JDialog dlg=optionPane.createDialog(null,strings[8]);
			dlg.setVisible(true);
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}

	// strings are stored encoded and decoded when the class loads
	private static final String[] strings=decode(new String[]{"","","","","","","","","","","","",""});

	/**
	 * Uses the same position-modulo-5 XOR scheme, here with keys 85, 53, 22, 103 and 84.
	 */
	private static String[] decode(String[] encoded)
		{
		String[] decoded=new String[encoded.length];
		for(int index=0;index<encoded.length;index++)
			{
			char[] chars=encoded[index].toCharArray();
			for(int position=0;position<chars.length;position++)
				{
				int mask;
				switch(position%5)
					{
					case 0: mask=85; break;
					case 1: mask=53; break;
					case 2: mask=22; break;
					case 3: mask=103; break;
					default: mask=84; break;
					}
				chars[position]=(char)(chars[position]^mask);
				}
			decoded[index]=new String(chars).intern();
			}
		return(decoded);
		}
	}
