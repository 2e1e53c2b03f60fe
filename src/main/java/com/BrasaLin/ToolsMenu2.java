/*
 * Adds a menu to a menu bar with an item that opens a viewer through the shared component manager.
 * Every item made by createItem reports to this object's actionPerformed, which compares the event
 * source with the stored items and asks the component manager to show the matching component by
 * class name.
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

public class ToolsMenu2 implements ActionListener {
	
	//////////////////// e n c r y p t ////////////////////
	
	private static final String[] strings = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	// reverses the XOR obfuscation applied to the string literals
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0; i<chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:  key = 66;  break;
				case 1:  key = 113; break;
				case 2:  key = 69;  break;
				case 3:  key = 76;  break;
				default: key = 70;  break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	//////////////////// p u b l i c ////////////////////

	protected JMenu menu = new JMenu(strings[0]);

	protected JMenuItem traceViewerItem;
	
	protected JMenuItem xebItem;
	
	//////////////////// p u b l i c ////////////////////

	public ToolsMenu2(JMenuBar bar) { try {

    	bar.add(menu);
    	
    	traceViewerItem = createItem(menu, strings[1]);
    	
    } catch(Exception e) { ExceptionMonitor.add(e); } }

	/**
	 * Adds the item to the menu and routes its clicks to actionPerformed; if anything throws, the
	 * exception is recorded and null is returned.
	 */
	protected JMenuItem createItem(JMenu m, String text) {
	try {	
		
		JMenuItem item = new JMenuItem(text);
		m.add(item);
		item.addActionListener(this);
		return item;
		
    } catch(Exception e) { ExceptionMonitor.add(e); }
    return null; }

	@Override
	public void actionPerformed(ActionEvent e) {try {

		SharedApplicationData sad = SharedApplicationData.singleton();
		IComponentManager cm = sad.getComponentManager();
		
		Object source = e.getSource();
		JMenuItem item = traceViewerItem;
		// With debugLevel 0 the trace viewer item opens ViewerWindow; otherwise item is still
		// traceViewerItem, so the check below makes that same item open RangeTableFiller.
		if(ViewerWindow.debugLevel == 0) {
			if(source == item) {
				cm.showComponent(ViewerWindow.class.getName(), strings[3], strings[3], true);
				return;
			}
			// Reached only when the click was not the trace viewer item, so the second check
			// compares against xebItem.
			source = e.getSource();
			item = xebItem;
		}
		if(source == item) {
			cm.showComponent(RangeTableFiller.class.getName(), strings[2], strings[4], true);
		}
		
    } catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
}
