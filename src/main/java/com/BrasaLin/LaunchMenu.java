/*
 * Adds one menu to a menu bar. Its single item asks the shared component manager to show
 * LaunchComponent, but only while the static mode is 0. launchFile resolves a file in a home
 * subdirectory and starts it as a separate process when it exists. Errors go to ExceptionMonitor,
 * and labels come from a four-entry strings table built at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class LaunchMenu implements ActionListener {
	protected JMenu       menu = new JMenu(strings[0]);
	protected JMenuItem   launchItem;
	protected JMenuItem   launchPanelItem;
	protected boolean enabled = true;
	/**
	 * Static, so one value governs every LaunchMenu; any value other than 0 makes actionPerformed
	 * ignore all items.
	 */
	public static int mode = 0;


	public LaunchMenu(JMenuBar menuBar) {
		try{
			menuBar.add(menu);
			if((0 == mode)) {
				if(!enabled)
					menu.setEnabled(false);
			}
			launchPanelItem = addMenuItem(menu, strings[1]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}



	/**
	 * Registers this object as the item's listener and returns null if that fails.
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

	protected void launchFile() {
		try {
			String directory  = SharedApplicationData.singleton().homeSubDirectory(strings[3]);
			String strFile = Tools_FileSystem.findFile(strings[2],directory, true);
			// A missing file ends the call quietly, with nothing reported.
			if(!Tools_FileSystem.exists_file(strFile))
				return;
			// The array form passes the path as the program without splitting it on spaces; the
			// started process is not waited on and its output is not read.
			Runtime.getRuntime().exec(new String[] { strFile });
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}



	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			SharedApplicationData appData = SharedApplicationData.singleton();
			IComponentManager componentManager = appData.getComponentManager();
			if(mode==0) {
				if(e.getSource() == launchItem) {
					launchFile();
					return;
				}
				if(e.getSource() == launchPanelItem) {
					componentManager.showComponent(LaunchComponent.class.getName(),  strings[0],  strings[0], true);
					return;
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	private static final String[] strings;

	// decodes the string table
	static {
		// Same scheme as in ToolsMenu: the key cycles by position modulo five, and i walks from -1
		// to 2, so four passes fill slots 0 to 3.
		String[] ss = new String[4];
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
					k = 32;
					break;
				case 1:
					k = 57;
					break;
				case 2:
					k = 62;
					break;
				case 3:
					k = 112;
					break;
				default:
					k = 110;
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
