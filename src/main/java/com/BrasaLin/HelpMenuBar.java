/*
 * Adds one menu with a single about item to a given JMenuBar, with this object listening to that
 * item. A click opens an AboutDialog2 over the application frame. Labels come from a four-entry
 * static table built when the class loads. Exceptions in construction and dispatch go to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * This class is a collection of Menu items
 *
 */

public class HelpMenuBar implements ActionListener
{
	/**
	 * Field initializers run after the static block wherever that block sits in the class, so
	 * strings[2] is already filled here.
	 */
	protected JMenu rootMenu = new JMenu(HelpMenuBar.strings[2]);
		protected JMenuItem aboutItem;
	protected JMenu helpMenu = new JMenu(HelpMenuBar.strings[1]);
	
	public HelpMenuBar(JMenuBar mb)
	{
		try
		{
			mb.add(rootMenu);
			// The item label, strings[0], is also the title passed to the dialog.
			aboutItem = createItem(rootMenu, HelpMenuBar.strings[0]);
		}
		catch (Exception err) { ExceptionMonitor.add(err); }
	}
	
	//----------------------------------------
	protected JMenuItem createItem(JMenu menu, String name)
	{
		try
		{
			JMenuItem item = new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception err) { ExceptionMonitor.add(err); }
		
		return null;
	}
	
	//----------------------------------------
	protected void throwError() throws Exception
	{
		try { throw new Exception(HelpMenuBar.strings[3]); }
		catch (Exception err) { ExceptionMonitor.add(err); }
	}
	
	//----------------------------------------
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Any source other than aboutItem is ignored.
			if (e.getSource()==aboutItem)
				new AboutDialog2(null, HelpMenuBar.strings[0], AppContext.getInstance().getFrame(), false);
		}
		catch (Exception err) { ExceptionMonitor.add(err); }
	}
	/**
	 * Indexes 0 to 3 are read by the about item and dialog, helpMenu, rootMenu and throwError.
	 */
	private static final String[] strings;

    // menu texts are stored XOR-encoded with a five-character key
    static
    {
        // Character j of each entry is XORed with key[j % 5]. This key differs from AppMenuBar's,
        // so entries from one table do not come out the same under the other class.
        final char[] key = { 112, 127, 92, 26, 36 };
        final String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            final char[] chars = encoded[i].toCharArray();
            for (int j = 0, length = chars.length; j < length; j++)
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            strings[i] = (new String(chars)).intern();
        }
    }
        
}
