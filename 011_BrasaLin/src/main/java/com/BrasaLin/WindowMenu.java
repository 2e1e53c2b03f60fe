/*
 * Adds a menu to the given menu bar with three items, each using this object as its action
 * listener. A click opens a component through the shared component manager, choosing the component
 * class and titles by which item fired. Menu and window labels come from the strings array, which
 * is decoded when the class loads. Exceptions from building the menu or handling clicks go to
 * ExceptionMonitor.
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

public class WindowMenu
	implements ActionListener
	{
	protected JMenu menu;
	protected JMenuItem spareItemB;
	protected JMenuItem runtimeFlagsItem;
	protected JMenuItem spareItemD;
	protected JMenuItem libraryItem;
	protected JMenuItem traceStoreItem;

	public WindowMenu(JMenuBar parent)
		{
		// The menu is created outside the try, so the field is set even if adding it to the bar
		// fails.
		menu=new JMenu(strings[2]);

		try
			{
			parent.add(menu);
			// The items appear in this order: runtime flags, trace store, a separator, then
			// library.
			runtimeFlagsItem=createMenuItem(menu,strings[3]);
			traceStoreItem=createMenuItem(menu,strings[1]);
			menu.addSeparator();
			libraryItem=createMenuItem(menu,strings[0]);
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}

	/**
	 * Reports any failure to ExceptionMonitor and returns null, so an item field may be null if
	 * creation failed.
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
		// a set global flag skips the earlier item checks
		boolean flag=RuntimeFlags.enabled;
		try
			{
			SharedApplicationData sharedData=SharedApplicationData.singleton();
			IComponentManager componentManager=sharedData.getComponentManager();

			// With the flag clear, the source is compared by identity with the library,
			// runtime-flags and trace-store items in turn, and handling stops at the first match.
			Object source=event.getSource();
			JMenuItem item=libraryItem;
			if (!flag)
				{
				if (source==item)
					{ componentManager.showComponent(LibraryComponent.class.getName(),strings[7],strings[7],true); return; }
				source=event.getSource();
				item=runtimeFlagsItem;
				}
			if (!flag)
				{
				if (source==item)
					{ componentManager.showComponent(RuntimeFlags.class.getName(),strings[6],strings[6],true); return; }
				source=event.getSource();
				item=traceStoreItem;
				}
			if (source==item)
				{ componentManager.showComponent(TraceStoreWorker.class.getName(),strings[5],strings[4],true); }
			}
		catch(Exception error)
			{ ExceptionMonitor.add(error); }
		}

	// strings are stored encoded and decoded when the class loads
	private static final String[] strings=decode(new String[]{"","","","","","","",""});

	/**
	 * Uses the same position-modulo-5 XOR scheme as the other menus, here with keys 16, 37, 9, 96
	 * and 19.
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
					case 0: mask=16; break;
					case 1: mask=37; break;
					case 2: mask=9; break;
					case 3: mask=96; break;
					default: mask=19; break;
					}
				chars[position]=(char)(chars[position]^mask);
				}
			decoded[index]=new String(chars).intern();
			}
		return(decoded);
		}
	}
