/*
 * Adds one menu with a single item to a given menu bar, and opens a component through the shared
 * component manager when that item is chosen. The instance is the action listener of every item it
 * creates, so actionPerformed tells items apart by comparing the event source with the stored item
 * fields. Failures in setup or dispatch are logged to ExceptionMonitor rather than thrown.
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

public class MenuController implements ActionListener
{
	/**
	 * Instance field initializers run after class initialization, so the static strings array
	 * declared further down is already filled here.
	 */
	protected JMenu menu = new JMenu(strings[1]);
	protected JMenuItem primaryItem;
	protected JMenuItem traceItem;
	
	public MenuController(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);
			primaryItem = createMenuItem(menu,strings[0]);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Returns null after logging if building or adding the item fails; the constructor stores that
	 * result without checking it.
	 */
	protected JMenuItem createMenuItem(JMenu menu, String name)
	{
		JMenuItem rval = null;
		
		try
		{
			rval = new JMenuItem(name);
			menu.add(rval);
			
			rval.addActionListener(this);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			rval = null;
		}
		
		return rval;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			IComponentManager cmgr = SharedApplicationData.singleton().getComponentManager();
			
			// Sources are matched by reference, and an event from any other source does nothing.
			if(e.getSource()==primaryItem)
				cmgr.showComponent(PrimaryComponent.class.getName(),strings[3],strings[3],true);
			else if(e.getSource()==traceItem)
				cmgr.showComponent(TraceValueUpdater.class.getName(),strings[4],strings[2],true);
		}
		catch(Exception er)
		{
			ExceptionMonitor.add(er);
		}
	}
	
	private static final String[] strings;
	static {
		// string constants are stored XOR-masked with a five-value key
		String[] temp = { "", "", "", "", "" };
		for(int n=0; n<temp.length; n++)
		{
			char[] chars = temp[n].toCharArray();
			for(int x=0; x<chars.length; x++)
			{
				int mask;
				switch(x % 5)
				{
					case 0: mask = 110; break;
					case 1: mask = 23; break;
					case 2: mask = 7; break;
					case 3: mask = 124; break;
					default: mask = 124; break;
				}
				chars[x] = (char)(chars[x] ^ mask);
			}
			temp[n] = new String(chars).intern();
		}
		strings = temp;
	}
		
}
