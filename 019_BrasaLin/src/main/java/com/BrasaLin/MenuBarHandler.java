/*
 * Adds one menu to a menu bar and opens a component through the shared component manager when one
 * of its items is chosen. Every item registers this handler as its listener. actionPerformed tells
 * the items apart by comparing the event source with the stored item fields. Failures are passed
 * to ExceptionMonitor instead of being thrown.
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

public class MenuBarHandler implements ActionListener {

	/**
	 * The static block fills the labels when the class loads, so they are ready before this
	 * instance initializer runs.
	 */
	protected JMenu menu = new JMenu(menuLabels[7]);
	protected JMenuItem reserveItem;
	protected JMenuItem flagsItem;
	protected JMenuItem extraItem;
	protected JMenuItem processItem;
	protected JMenuItem reportItem;

	/**
	 * The menu shows the items in creation order: flags, report, a separator, then process.
	 */
	public MenuBarHandler(JMenuBar jmb) {
		try {
			jmb.add(menu);
			flagsItem = createMenuItem(menu, menuLabels[6]);
			reportItem = createMenuItem(menu, menuLabels[4]);
			menu.addSeparator();
			processItem = createMenuItem(menu, menuLabels[5]);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected JMenuItem createMenuItem(JMenu menu, String label) {
		try {
			JMenuItem jmi = new JMenuItem(label);
			menu.add(jmi);
			jmi.addActionListener(this);
			return jmi;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// On failure the field stays null, so that item's branch in actionPerformed can never
			// match.
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
			IComponentManager icm = SharedApplicationData.singleton()
					.getComponentManager();
			if (ae.getSource() == processItem) {
				icm.showComponent(ProcessComponent.class.getName(),
						menuLabels[0], menuLabels[0], true);
			} else if (ae.getSource() == flagsItem) {
				icm.showComponent(Flags2.class.getName(), menuLabels[2],
						menuLabels[2], true);
			} else if (ae.getSource() == reportItem) {
				// Unlike the other two items, the report item passes two different labels to
				// showComponent.
				icm.showComponent(TraceValueUpdater.class.getName(),
						menuLabels[3], menuLabels[1], true);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] menuLabels;

	// Labels are stored XOR-encoded and decoded when the class loads.
	static {
		String[] labels = new String[8];
		for (int index = 0; index < labels.length; index++) {
			char[] chars = "".toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The keys cycle every five characters, so position 5 reuses the key of position
				// 0.
				switch (pos % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 54;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			labels[index] = new String(chars).intern();
		}
		menuLabels = labels;
	}
}
