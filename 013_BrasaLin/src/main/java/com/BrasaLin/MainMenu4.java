/*
 * Builds one menu on a given menu bar and handles its clicks. Items made through addMenuItem all
 * report to this one listener. actionPerformed tells them apart by comparing the event source with
 * the stored item fields. The matching branch opens the HelpPage component through the shared
 * component manager, prompts for a new grid name, or shows a message dialog.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.NameUtil;
import com.Session2;

public class MainMenu4 implements ActionListener
{
	/**
	 * Created during instance initialisation, after the static strings table is ready, so the menu
	 * label exists before the constructor body runs.
	 */
	protected JMenu menu = new JMenu(strings[7]);

	protected JMenuItem openItem;
	protected JMenuItem inputItem;
	protected JMenuItem helpItem;

 
	public MainMenu4(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);

			openItem = addMenuItem(menu, strings[6]);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Returns null if creation fails, so callers must allow for a null item.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String sText)
	{
		JMenuItem item = null;

		try
		{
			item = new JMenuItem(sText);
			menu.add(item);
			item.addActionListener(this);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			item = null;
		}

		return item;
	}
	

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			IComponentManager log = SharedApplicationData.singleton().getComponentManager();

			if (e.getSource() == openItem)
			{
				log.showComponent(HelpPage.class.getName(), strings[8], strings[8], true);
			}
			else if (e.getSource() == inputItem)
			{
				promptForInput();
			}
			else if (e.getSource() == helpItem)
			{
				showHelp();
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Asks for a name and adds a new Grid unless the dialog is cancelled (null), the name is
	 * empty, or sanitising leaves nothing. If a file of that name already exists in the context
	 * directory, an error dialog is shown instead.
	 */
	protected void promptForInput()
	{
		try 
		{
			String name = JOptionPane.showInputDialog(null, strings[2], strings[3],
					JOptionPane.PLAIN_MESSAGE);
			
			if (name == null) {return;}
			if (name.length() < 1) {return;}

			// Checked again because sanitising can strip every character.
			name = NameUtil.sanitize(name);
			if (name.length() < 1) {return;}

			AppContext c = AppContext.getInstance();

			if (FileUtil.exists(c.getDirectory() + "" + name))
			{
				JOptionPane.showMessageDialog(null, 
						strings[1], strings[1],
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The new grid gets two false flags and the name as properties before it is added to
			// the context.
			Grid g = new Grid();
			g.properties.set(strings[0], false);
			g.properties.set(strings[5], false);
			g.properties.set(strings[4], name);

			c.addGrid(g);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	protected void showHelp()
	{
		try 
		{
			// The message text is joined from entries 10, 9 and 12, in that order.
			String message = strings[10];
			message = message + strings[9];
			message = message + strings[12];
			
			JOptionPane pane = new JOptionPane();

			pane.setMessage(message);
			pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
			// createDialog gives a modal dialog, so setVisible blocks until the user closes it.
			pane.createDialog(null, strings[11]).setVisible(true);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	private static final String[] strings = decode(
			"", "", "", "", "", "", "", "", "", "", "", "", "");


	// strings are stored XOR-encoded with a five character key
	private static String[] decode(String... encoded)
	{
		String[] decoded = new String[encoded.length];

		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();

			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0:
						key = 5;
						break;
					case 1:
						key = 75;
						break;
					case 2:
						key = 110;
						break;
					case 3:
						key = 58;
						break;
					default:
						key = 12;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}

			decoded[n] = new String(chars).intern();
		}

		return decoded;
	}
}
