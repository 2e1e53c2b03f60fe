/*
 * Builds one menu on a given menu bar and reacts to its items. The constructor picks which items
 * exist from ColumnSpec.countEnabled and the AppContext2 advanced mode. Every item reports to this
 * object, whose actionPerformed matches the event source against the item fields and hands the
 * work to AppContext2: trace options from a dialog, run, close, or a new TraceSorter that is set
 * and then applied. Errors go to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolsMenu implements ActionListener {
	/**
	 * Instance initializers run after the static initializer, so the strings table is already
	 * filled when this label is read.
	 */
	protected JMenu       menu = new JMenu(strings[2]);
	protected JMenuItem   configItem;
	protected JMenuItem   runItem;
	protected JMenuItem   loadItem;
	protected JMenuItem   saveItem;
	protected JMenuItem   closeItem;


	public ToolsMenu(JMenuBar menuBar) {
		try{
			menuBar.add(menu);
			// With counting enabled the menu is added but left empty, and actionPerformed ignores
			// events under the same flag.
			if(!ColumnSpec.countEnabled) {
				// Outside advanced mode loadItem, runItem and configItem stay null; a Swing event
				// source is never null, so their branches cannot match.
				if(AppContext2.instance().isAdvancedMode()){
					loadItem    = addMenuItem(menu, strings[1]);
					runItem     = addMenuItem(menu, strings[4]);
					menu.addSeparator();
					configItem  = addMenuItem(menu, strings[5]);
					menu.addSeparator();
				}
				saveItem    = addMenuItem(menu, strings[3]);
				closeItem   = addMenuItem(menu, strings[0]);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}



	/**
	 * Returns null if creating or adding the item fails, so the stored field may be null.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String menuText) {
		JMenuItem menuItem = null;

		try {
			menuItem = new JMenuItem(menuText);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			SharedApplicationData appData = SharedApplicationData.singleton();
			appData.getComponentManager();
			if(ColumnSpec.countEnabled)
				return;
			if(e.getSource() == configItem) {
				InputDialog d = new InputDialog( null, strings[5], strings[7], strings[9], strings[11] , strings[10] );
				d.showDialog( strings[6] );
				// A cancelled dialog returns before anything is built, leaving the current trace
				// options in place.
				if(!d.accepted)
					return;
				// A fresh object replaces the previous options as a whole; any field not set below
				// keeps its TraceOptions default.
				TraceOptions options = new TraceOptions();
				options.length = d.getValue(0, 2000.0, 200.0, 12000.0);
				options.step = d.getValue(1, 100.0, 25.0, 2000.0);
				options.start = d.getValue(2, 0.0, 0.0, 50000.0);
				options.end = d.getValue(3, 20000.0, 0.0, 50000.0);
				AppContext2.instance().setTraceOptions(options);
			}
			if(e.getSource() == runItem) {
				AppContext2.instance().run();
				return;
			}
			if(e.getSource() == closeItem) {
				AppContext2.instance().close();
				return;
			}
			if(e.getSource() == saveItem) {
				// Saving and loading both install a new sorter and apply it at once; only the load
				// sorter gets a second string.
				TraceSorter sorter = new TraceSorter(strings[13], null);
				AppContext2.instance().setTraceSorter(sorter);
				AppContext2.instance().applyTraceSorter();
				return;
			}
			if(e.getSource() == loadItem) {
				TraceSorter sorter = new TraceSorter( strings[8] , strings[12] );
				AppContext2.instance().setTraceSorter(sorter);
				AppContext2.instance().applyTraceSorter();
				return;
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	private static final String[] strings;

	// decodes the string table
	static {
		// Each pass XORs the characters of str with a key chosen by position modulo five (position
		// 7 uses the case 2 key), interns the result and stores it in the slot picked by i; i
		// starts at -1, so pass one fills slot 0 and pass fourteen fills slot 13 and exits.
		String[] ss = new String[14];
		String str = "";
		int i = -1;
		decoding: while (true) {
			char[] arr;
			int j;
			char[] cs = str.toCharArray();
			int length = cs.length;
			arr = cs;
			for (j = 0; length > j; ++j) {
				char c = arr[j];
				int k;
				switch (j % 5) {
				case 0:
					k = 50;
					break;
				case 1:
					k = 87;
					break;
				case 2:
					k = 20;
					break;
				case 3:
					k = 77;
					break;
				default:
					k = 81;
				}
				arr[j] = (char) (c ^ k);
			}
			String s = new String(arr).intern();
			length = j;
			switch (i) {
			case 0:
				ss[1] = s;
				i = 1;
				str = "";
				continue;
			case 1:
				ss[2] = s;
				i = 2;
				str = "";
				continue;
			case 2:
				ss[3] = s;
				i = 3;
				str = "";
				continue;
			case 3:
				ss[4] = s;
				i = 4;
				str = "";
				continue;
			case 4:
				ss[5] = s;
				i = 5;
				str = "";
				continue;
			case 5:
				ss[6] = s;
				i = 6;
				str = "";
				continue;
			case 6:
				ss[7] = s;
				i = 7;
				str = "";
				continue;
			case 7:
				ss[8] = s;
				i = 8;
				str = "";
				continue;
			case 8:
				ss[9] = s;
				i = 9;
				str = "";
				continue;
			case 9:
				ss[10] = s;
				i = 10;
				str = "";
				continue;
			case 10:
				ss[11] = s;
				i = 11;
				str = "";
				continue;
			case 11:
				ss[12] = s;
				i = 12;
				str = "";
				continue;
			case 12:
				ss[13] = s;
				break decoding;
			default:
				ss[0] = s;
				i = 0;
				str = "";
				continue;
			}
		}
		strings = ss;
	}
}
