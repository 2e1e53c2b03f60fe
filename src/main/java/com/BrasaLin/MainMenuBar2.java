/*
 * Adds a menu to the given menu bar and opens windows through the shared component manager when
 * its items are clicked. Each item made by addMenuItem registers this object as its listener.
 * actionPerformed therefore receives those clicks and identifies the item by comparing the event
 * source with the stored item fields. Which window opens depends on ViewerWindow.debugLevel.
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

public class MainMenuBar2 implements ActionListener {

	public MainMenuBar2(JMenuBar bar) {
		try {
			bar.add(menu);
			// Only traceTableItem is created here. The menu field already exists, because instance
			// field initializers run before the constructor body.
			traceTableItem = addMenuItem(menu, lookupStrings[1]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected JMenuItem addMenuItem(JMenu menu, String name) {
		try {
			JMenuItem item;
			menu.add(item = new JMenuItem(name));
			item.addActionListener(this);
			return item;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
			// When debugLevel is 0, the trace item opens a ViewerWindow component. At any other
			// level the same item opens a TraceStoreWorker component instead.
			if (ViewerWindow.debugLevel == 0 && e.getSource() == traceTableItem)
				cm.showComponent(ViewerWindow.class.getName(), lookupStrings[4], lookupStrings[4], true);
			else if (e.getSource() == (ViewerWindow.debugLevel != 0 ? traceTableItem : storeHeaderItem))
				cm.showComponent(TraceStoreWorker.class.getName(), lookupStrings[3], lookupStrings[2], true);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected JMenu menu = new JMenu(lookupStrings[0]);
	protected JMenuItem traceTableItem;
	protected JMenuItem storeHeaderItem;
	private static final String[] lookupStrings;

	static {
		// decode the string table
		String[] strings = new String[5];
		for (int n = 0; n < strings.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 119;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		lookupStrings = strings;
	}

}
