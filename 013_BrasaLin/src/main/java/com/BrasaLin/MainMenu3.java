/*
 * Builds a menu on the given menu bar and reacts to clicks on its items. Unless
 * GuardFlags.invertFlag is set, the constructor adds help and exit items, with new, refresh and
 * data items before them in extended mode. actionPerformed compares the event source with the
 * stored items. The data item reads four values from a dialog into a RangeSettings for AppContext;
 * refresh, exit and help call AppContext directly; new opens a page buffer.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.ErrorLog;
import com.Session2;

public class MainMenu3 implements ActionListener {

	public MainMenu3(JMenuBar menuBar) {
		try {
			// menu comes from a field initializer, which Java runs before this constructor body,
			// so it already exists here.
			menuBar.add(menu);

			if (!GuardFlags.invertFlag) {
				AppContext appContext = AppContext.getInstance();

				// Items created only in extended mode stay null otherwise, so in actionPerformed
				// the event source never equals them.
				if (appContext.isExtendedMode()) {
					newItem = addMenuItem(menu, strings[10]);
					refreshItem = addMenuItem(menu, strings[9]);
					menu.addSeparator();

					dataItem = addMenuItem(menu, strings[1]);
					menu.addSeparator();
				}

				helpItem = addMenuItem(menu, strings[12]);
				exitItem = addMenuItem(menu, strings[13]);
			}
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	protected JMenu menu = new JMenu(strings[11]);
	protected JMenuItem newItem;
	protected JMenuItem refreshItem;
	protected JMenuItem dataItem;
	protected JMenuItem helpItem;
	protected JMenuItem exitItem;

	@Override
	public void actionPerformed(ActionEvent arg0) {
		boolean bypass = GuardFlags.invertFlag;
		try {
			Session2.getInstance().getActionLogger();
			if (!bypass) {
				if (arg0.getSource() == dataItem) {
					ParameterDialog parameterDialog = new ParameterDialog(null, strings[1], strings[7], strings[3], strings[5], strings[8]);
					parameterDialog.showDialog(strings[4]);
					// Cancelling the dialog leaves the current ranges untouched.
					if (!parameterDialog.confirmed) {
						return;
					}
					RangeSettings handler = new RangeSettings();
					// Dialog entries 0 to 3 fill size, step, minimum and maximum in that order,
					// each call getting three numbers that ParameterDialog interprets.
					handler.size = parameterDialog.getValue(0, 2000.0, 200.0, 12000.0);
					handler.step = parameterDialog.getValue(1, 100.0, 25.0, 2000.0);
					handler.minimum = parameterDialog.getValue(2, 0.0, 0.0, 50000.0);
					handler.maximum = parameterDialog.getValue(3, 20000.0, 0.0, 50000.0);
					AppContext appContext2 = AppContext.getInstance();
					appContext2.applyRanges(handler);
				}
				// The data branch has no return, so control goes on through these checks and
				// leaves at the newItem test.
				if (arg0.getSource() == refreshItem) {
					AppContext appContext2 = AppContext.getInstance();
					appContext2.refresh();
					return;
				}
				if (arg0.getSource() == exitItem) {
					AppContext appContext = AppContext.getInstance();
					appContext.exit();
					return;
				}
				if (arg0.getSource() == helpItem) {
					PageBuffer buffer = new PageBuffer(strings[0], null);
					AppContext appContext = AppContext.getInstance();
					appContext.openPage(buffer);
					appContext.showPage();
					return;
				}
				// Any source other than newItem stops here; newItem goes on to open its page
				// below.
				if (arg0.getSource() != newItem) {
					return;
				}
			} else if (arg0.getSource() != dataItem) {
				return;
			}
			// Opens a page buffer built from two table strings and brings it to the front.
			PageBuffer buffer = new PageBuffer(strings[2], strings[6]);
			AppContext appContext = AppContext.getInstance();
			appContext.openPage(buffer);
			appContext.showPage();
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Registers this object as the item's listener so its clicks reach actionPerformed; returns
	 * null if the item cannot be created.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String label) {
		try {
			JMenuItem menuItem = new JMenuItem(label);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} catch (Exception e) {
			ErrorLog.report(e);
			return null;
		}
	}

	private static final String[] strings;
	// XOR-decoded string table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] arrstring = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] arrc = encoded[n].toCharArray();
			for (int i = 0; i < arrc.length; ++i) {
				arrc[i] = (char)(arrc[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 46 : 98) : 53) : 64) : 48));
			}
			arrstring[n] = new String(arrc).intern();
		}
		strings = arrstring;
	}
}
