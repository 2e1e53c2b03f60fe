/*
 * Horizontal split pane with a connection panel on the left and a tabbed area on the right. When
 * handleGenericObjectListener is called, the panel's selected name and type are formatted into a
 * tab title; an open tab with that title is selected, otherwise a ChannelTab or a ParentWindow tab
 * is added, depending on the type. The pane registers with the Messenger singleton, but its
 * message, action and item handlers have empty bodies. Its name, description and id come from a
 * three-entry string table built in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Split pane with a control panel on the left and tabs on the right.
 */
public class ProjectSplitPane extends JSplitPane implements ActionListener, GenericObjectListener.Listener,
	Messenger.Listener, ItemListener, ChartDataSource {
	/**
	 * Entry 0 is the tab-title format, entry 1 is returned by name, and entry 2 is returned by
	 * both description and id.
	 */
	private static final String[] strings;

	@Override
	public String name() {
		return strings[1];
	}

@Override
	public String description() {
		return strings[2];
	}

@Override
	public String id() {
		return strings[2];
	}

@Override
	public boolean isAvailable() {
		return true;
	}

	protected JTabbedPane tabs;

/**
 * tabs is created before createLeftPanel runs, so the right side exists when the connection panel
 * is built with this pane.
 */
public ProjectSplitPane() {
		super(JSplitPane.HORIZONTAL_SPLIT);

		tabs = new JTabbedPane();

		try {
			setRightComponent(tabs);
			setLeftComponent(this.createLeftPanel());

			setOneTouchExpandable(true);

			Messenger.singleton().addListener(this);
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Assigned by createLeftPanel; handleGenericObjectListener reads its selection, so a failed
	 * panel creation leaves it null and makes that handler record an exception.
	 */
	protected ConnectionPanel panel;

	/**
	 * Create left side container.
	 *
	 * @return Left side container
	 */
protected JComponent createLeftPanel() {
		try {
			LinearLayoutWidget panel = LinearLayoutWidget.vert(0, null);

			// The local variable shadows the field, so this.panel is needed to store the
			// connection panel in the field.
			this.panel = new ConnectionPanel(this);

			panel.addComponent(this.panel, 10);

			return panel;
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}

		return null;
	}

public void itemStateChanged(ItemEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
	}

	public void handleMessenger(Messenger.Message m, Object src, Object data) {
	}

	/**
	 * Reuses an open tab when possible, so repeated selections of the same name and type do not
	 * open duplicates.
	 */
	public void handleGenericObjectListener(Object src, Object data) {
		try {
			String module = this.panel.selectedName;
			String tab = this.panel.selectedType;
			String tabName = String.format(strings[0], module, tab);
			boolean found = false;

			// Select the tab if it is already open
			for(int i = 0; i < this.tabs.getTabCount(); ++i) {
				// The title match ignores case, so titles differing only in letter case count as
				// the same tab.
				if(this.tabs.getTitleAt(i).equalsIgnoreCase(tabName)) {
					this.tabs.setSelectedIndex(i);
					found = true;
					break;
				}
			}

			// A type matching neither Pecos constant adds no tab.
			if(!found && tab.equalsIgnoreCase(Pecos.Pattern)) {
				this.tabs.addTab(tabName, new ChannelTab(module));
				// The newly added tab is the last one, so its header component is set at
				// getTabCount() - 1.
				this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabbedPaneHeader(this.tabs));
			}
			if(!found && tab.equalsIgnoreCase(Pecos.SPS)) {
				this.tabs.addTab(tabName, new ParentWindow(module));
				this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabbedPaneHeader(this.tabs));
			}
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	// Decodes the string table
static {
		// Uses the same scheme with its own key: the default case stores index 0, state 0 stores
		// index 1, and state 1 stores index 2, then publishes the array and exits.
		String[] __strings = new String[3];
		int __index = 0;
		String __value = "";
		int __state = -1;

		decode:
		while (true) {
			int __length = 0;
			char[] __bytes = __value.toCharArray();
			char[] __keys = new char[] {
			44, 74, 20, 81, 31,
			};

			while (__length < __bytes.length) {
				__bytes[__length] ^= __keys[__length % 5];
				++__length;
			}

			__value = new String(__bytes);

			switch(__state) {
			case 0 :
				__strings[__index] = __value.intern();
				__index = 2;
				__value = "";
				__state = 1;
				break;
			case 1 :
				__strings[__index] = __value.intern();
				strings = __strings;
				break decode;
			default :
				__strings[__index] = __value.intern();
				__index = 1;
				__value = "";
				__state = 0;
				break;
			}
		}
	}

}
