/*
 * Adds a menu whose items either show a launch component through the shared component manager or
 * run an external program found under a home subdirectory. The static flag picks the mode. At
 * zero, launchItem runs the program and launchPanelItem shows the component. Otherwise only
 * launchItem shows the component.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

public class ExternalToolMenu implements ActionListener {

	/**
	 * The static string table is filled during class initialization, before any instance field is
	 * set, so strings[0] is ready here.
	 */
	protected JMenu menu = new JMenu(strings[0]);

	protected boolean enabled = true;
	protected JMenuItem launchPanelItem;

	private static final String[] strings;
	// XOR-decoded string table
	static {
		String[] encoded = { "", "", "", "" };
		String[] arrstring = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] arrc = encoded[n].toCharArray();
			for (int i = 0; i < arrc.length; ++i) {
				arrc[i] = (char)(arrc[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 11 : 115) : 11) : 11) : 74));
			}
			arrstring[n] = new String(arrc).intern();
		}
		strings = arrstring;
	}

	public ExternalToolMenu(JMenuBar menuBar) {
		try {
			menuBar.add(menu);
			if (flag == 0 && !enabled) {
				menu.setEnabled(false);
			}
			launchPanelItem = addMenuItem(menu, strings[1]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected JMenuItem addMenuItem(JMenu menu, String label) {
		try {
			JMenuItem menuItem = new JMenuItem(label);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		try {
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

			// With flag nonzero, launchItem is the only source that leads to showComponent.
			JMenuItem target = launchItem;
			if (flag == 0) {
				if (arg0.getSource() == launchItem) {
					runCommand();
					return;
				}
				target = launchPanelItem;
			}
			if (arg0.getSource() != target) {
				return;
			}
			// The same table string is passed as both name arguments, and the boolean is passed
			// through to IComponentManager.
			componentManager.showComponent(LaunchComponent.class.getName(), strings[0], strings[0], true);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Looks up a file by name in a home subdirectory, with the third search argument set to true,
	 * and runs it only if it exists. Errors, a failed launch among them, go to ExceptionMonitor.
	 */
	protected void runCommand() {
		try {
			SharedApplicationData session = SharedApplicationData.singleton();
			String directory = session.homeSubDirectory(strings[2]);
			String file = Tools_FileSystem.findFile(strings[3], directory, true);
			if (!Tools_FileSystem.exists_file(file)) {
				return;
			}
			Runtime runtime = Runtime.getRuntime();
			// exec starts the program as a separate process and returns without waiting for it to
			// finish.
			runtime.exec(file);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Static, so one value is shared by every instance; it is read in the constructor and on every
	 * action.
	 */
	public static int flag = 0;
	protected JMenuItem launchItem;
}
