/*
 * Adds one menu to the given bar with three items, two above a separator and one below, and opens
 * windows through the shared component manager when they are clicked. Every item shares this
 * object as its listener, so actionPerformed tells them apart by comparing the event source with
 * the stored item fields. Each showComponent call passes a class name, two strings from the table
 * and true.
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

public class WindowsMenu 
	implements ActionListener
	{
	public WindowsMenu(JMenuBar menuBar)
		{
		try{
		// Field initializers have already created the menu before this body runs, so it can be
		// added to the bar first.
		menuBar.add(menu);

		programFlagsItem = createItem(menu, strings[1]);
		shotStatisticsItem = createItem(menu, strings[2]);
		
		menu.addSeparator();
		
		optionsItem = createItem(menu, strings[0]);
		}catch(Exception ex){ExceptionMonitor.add(ex);}}
	
	/**
	 * Registers this object as the listener, so each item's clicks reach actionPerformed; null is
	 * returned if creation fails.
	 */
	protected JMenuItem createItem(JMenu menu, String menuText)
		{
		try{
		JMenuItem result = new JMenuItem(menuText);
		menu.add(result);
		result.addActionListener(this);
		
		return(result);
		}catch(Exception ex){ExceptionMonitor.add(ex); return null;}}

    public void actionPerformed(ActionEvent e) 
		{
		boolean flag = RuntimeFlags.flowFlag;
		try{
		IComponentManager manager =
			SharedApplicationData.singleton().getComponentManager();
		
		// with the flag set only the first item reacts, opening the statistics view
		if(flag)
			{
			// Identity comparison works because the fields hold the exact item instances created
			// in the constructor.
			if(e.getSource() == programFlagsItem)
				manager.showComponent
					(ShotStatisticsAction.class.getName(), strings[5], strings[6],true);
			}
		else if(e.getSource() == programFlagsItem)
			manager.showComponent
				(ProgramFlags.class.getName(), strings[3], strings[3], true);
		else if(e.getSource() == optionsItem)
			manager.showComponent(OptionsPanel.class.getName(), strings[4], strings[4],true);
		else if(e.getSource() == shotStatisticsItem)
			manager.showComponent
				(ShotStatisticsAction.class.getName(), strings[5], strings[6],true);


		}catch(Exception ex){ExceptionMonitor.add(ex);}}

	// strings are stored xor-encoded
	private static String decode(String encoded)
		{
		// Same position-modulo-five XOR scheme as elsewhere, but with its own five keys.
		char[] chars = encoded.toCharArray();
		for(int loop=0; loop<chars.length; loop++)
			{
			int key;
			switch(loop % 5)
				{
				case 0: key = 85; break;
				case 1: key = 26; break;
				case 2: key = 55; break;
				case 3: key = 90; break;
				default: key = 39; break;
				}
			chars[loop] = (char)(chars[loop] ^ key);
			}
		return(new String(chars).intern());
		}

	private static final String[] strings =
		{
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
		};

	/**
	 * The static table is ready before instance fields are set, so it can supply the menu title.
	 */
	protected JMenu menu = new JMenu(strings[3]);
	protected JMenuItem programFlagsItem;
	protected JMenuItem optionsItem;
	protected JMenuItem shotStatisticsItem;
	}
