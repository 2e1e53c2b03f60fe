/*
 * Adds one menu to the given bar with two items, a separator and a third item, all reporting
 * clicks to this listener. actionPerformed matches the event source against the item fields and
 * asks the application's CommandRouter to open a screen by class name with two label strings.
 * DBTableScreen.flowMode, read on each click, chooses between two mappings.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.AppContext;
import com.CommandRouter;
import com.SoldeBex.Shared.ExceptionMonitor;

public class MenuController implements ActionListener {

	/**
	 * This instance initializer may read labels although labels is declared below, because static
	 * fields are set when the class loads, before any instance exists.
	 */
	protected JMenu menu = new JMenu(labels[2]);

	protected JMenuItem spareItem, firstItem, fourthItem, thirdItem, secondItem;

	public MenuController(JMenuBar bar) {
		try {
			bar.add(menu);
			// firstItem takes labels[1] and secondItem labels[0], while the menu order stays
			// first, second, separator, third.
			firstItem = createItem(menu, labels[1]);
			secondItem = createItem(menu, labels[0]);
			menu.addSeparator();
			
			thirdItem = createItem(menu, labels[3]);
		} catch (Exception e) {ExceptionMonitor.add(e);}
	}

	protected JMenuItem createItem(JMenu menu, String label) {
		try {
			JMenuItem result = new JMenuItem(label);
			menu.add(result);
			// Registering this listener routes every item created here to actionPerformed. On
			// failure the method returns null and the field never matches an event source.
			result.addActionListener(this);
			return result;
		} catch (Exception e) {ExceptionMonitor.add(e);}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int mode = DBTableScreen.flowMode;
		try {
			CommandRouter router = AppContext.getInstance().getRouter();
			// in the alternate flow only the third item is handled, and it opens the window screen
			if (mode != 0) {
				if (e.getSource() == thirdItem) {router.open(Window.class.getName(), labels[6], labels[7], true);}
				return;
			}
			// In the default flow, the third item opens ReportScreen with labels[5] twice, the
			// first opens DBTableScreen with labels[4] twice, and the second opens Window with
			// labels[6] and labels[7]. Any other source does nothing.
			if (e.getSource() == thirdItem) {router.open(ReportScreen.class.getName(), labels[5], labels[5], true);return;}
			if (e.getSource() == firstItem) {router.open(DBTableScreen.class.getName(), labels[4], labels[4], true);return;}
			if (e.getSource() == secondItem) {router.open(Window.class.getName(), labels[6], labels[7], true);return;}
		} catch (Exception ex) {ExceptionMonitor.add(ex);}
	}

	private static final String[] labels = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
	};

	// XOR-decodes a label with a repeating five-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 20; break;
				case 1: key = 75; break;
				case 2: key = 44; break;
				case 3: key = 62; break;
				default: key = 64; break;
			}
			// Index 6 takes 6 % 5 = 1, so key 75.
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
