package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuBuilder2 implements ActionListener {
	protected JMenu menu = new JMenu(strings[0]), subMenu = new JMenu(strings[1]);
	protected JMenuItem menuOverviewItem;

	private static final String[] strings;

	// Decodes the XOR-masked string table
	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 13;
					break;

				case 1:
					key = 10;
					break;

				case 2:
					key = 125;
					break;

				case 3:
					key = 126;
					break;

				default:
					key = 77;
					break;
				}

				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

	/**
	 * @param m the menu bar the menu is added to
	 */
	public MenuBuilder2 (JMenuBar m) {
		try {
			m.add(menu);
			menuOverviewItem = addItem(menu, strings[2]);
		} catch (Exception r) {
			ExceptionMonitor.add(r);
		}
	}
	/**
	 * Adds a new item with a generic action listener (this)
	 * @param menu the menu to add to
	 * @param label the item text
	 * @return the new item, or null on failure
	 */
	protected JMenuItem addItem(JMenu menu, String label) {
		try {
			JMenuItem m = new JMenuItem(label);
			menu.add(m);
			m.addActionListener(this);
			return m;
		} catch (Exception r) {
			ExceptionMonitor.add(r);
			return null;
		}
	}
	/**
	 * Reports an error to the exception monitor
	 */
	protected void throwError() throws Exception {
		try {
			throw new Exception(  strings[3]  );
		} catch (Exception r) {
			ExceptionMonitor.add(r);
		}
	}
	/**
	 * This is how actions will come back to this class
	 * @param e the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (!(e.getSource() == menuOverviewItem)) {
				return;
			}
			new MenuDialog();
		} catch (Exception r) {
			ExceptionMonitor.add(r);
		}
	}
}
