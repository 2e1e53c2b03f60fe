/*
 * Adds a menu with two items to a given menu bar, with this object as the listener for both items.
 * Picking either item stores a true flag under a fixed key in the shared parameter tree, saves the
 * tree and sets Preferences.updated. The second item also opens the Preferences window. Exceptions
 * go to ExceptionMonitor instead of reaching the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenu implements ActionListener
{
	// Menu with two items; both store a flag in the parameter tree,
	// the second one also opens the preferences

	public AppMenu(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(this.menu);
			// createItem returns null if an item cannot be built, so either item field can stay
			// null.
			this.firstItem = this.createItem(this.menu, strings[1]);
			this.secondItem = this.createItem(this.menu, strings[2]);
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}			
	}

	protected JMenuItem createItem(JMenu menu, String menuStringName)
	{			
		try
		{				
			JMenuItem result = new JMenuItem(menuStringName);
			menu.add(result);
			result.addActionListener(this);
			return result;
		}
		catch (Exception ex){ExceptionMonitor.add(ex);return null;}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// When ColumnSpec.countEnabled is true, the source check and the save are skipped, and any
		// event only sets Preferences.updated.
		boolean local = ColumnSpec.countEnabled;

		try
		{
			SharedApplicationData.singleton().getComponentManager();

			try
			{
				if(local || (event.getSource() == this.firstItem) || (event.getSource() == this.secondItem))
				{
					if(!local)
					{
						SharedApplicationData.singleton().getParameterTree().bool_put(strings[3], true);
						SharedApplicationData.singleton().saveParameterTree();
						Preferences.instance();
					}
					Preferences.updated = true;
				}
				// This check is separate from the block above, so the second item first saves the
				// flag and then opens the window.
				if(event.getSource() == this.secondItem)
				{
					Preferences.instance().open();
				}
			}
			catch (Exception ex){throw(ex);}
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}

	protected JMenuItem firstItem;
	protected JMenuItem secondItem;

	/**
	 * This initializer runs before the constructor body, so the constructor can add the menu to
	 * the bar. Its title comes from the static table, which is filled when the class is
	 * initialized.
	 */
	protected JMenu menu = new JMenu(strings[0]);

	private static final String[] strings;
	/**
	 * Each char is XORed with key[i % 5], and each result is interned.
	 */
	static
	{
		// decode the XOR-encoded strings of this class
		String[] encoded = { "", "", "", "" };
		int[] key = { 30, 54, 60, 23, 2 };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
				chars[i] = (char)(chars[i] ^ key[i % 5]);
			strings[n] = new String(chars).intern();
		}
	}

}
