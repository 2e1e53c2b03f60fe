/*
 * Splits the window into a connection panel on the left and a tab set on the right, and answers as
 * a ChartDataSource with names taken from a static string table. When a generic-object
 * notification arrives, it reads the left panel's current selection and builds a tab title from
 * it. It then either selects an existing tab with that title, compared case-insensitively, or
 * opens a new tab whose content depends on the selection type. The action, item and messenger
 * callbacks do nothing.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.GenericObjectListener;

public class SplitTabView extends JSplitPane implements ActionListener, GenericObjectListener.Listener, Messenger.Listener, ItemListener, ChartDataSource {
	private static final String[] strings;

	static {
		String[] encoded = new String[] { "", "", "" };
		// Decoded once at class load; name, description, id and the tab-title format all index
		// into this table.
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	protected JTabbedPane tabs;
	protected ConnectionPanel leftPanel;

	// XOR-decodes an embedded string with a five-step rotating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 24;
					break;
				default:
					key = 61;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	@Override
	public String name() {
		return strings[0];
	}

	@Override
	public String description() {
		return strings[1];
	}

	@Override
	public String id() {
		// Returns the same table entry as description().
		return strings[1];
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	public SplitTabView() {
		// Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, placing the two panes side by side.
		super(1);
		this.tabs = new JTabbedPane();

		try {
			this.setRightComponent(this.tabs);
			// Can be null, because createLeftPane reports its exception and returns null.
			JComponent leftPane = this.createLeftPane();
			this.setLeftComponent(leftPane);
			this.setOneTouchExpandable(true);
			Messenger.singleton().addListener(this);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	protected JComponent createLeftPane() {
		try {
			LinearLayoutWidget panel = LinearLayoutWidget.vert(0, null);
			// Kept in a field because handleGenericObjectListener later reads its selectedName and
			// selectedType.
			this.leftPanel = new ConnectionPanel(this);
			panel.addComponent(this.leftPanel, 10);
			return panel;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}

	public void handleMessenger(Messenger.Message eventId, Object source, Object value) {
	}

	public void handleGenericObjectListener(Object source, Object value) {
		int mode = ExceptionMonitor.a;

		try {
			String name = this.leftPanel.selectedName;
			String type = this.leftPanel.selectedType;
			// The table entry serves as a format taking two arguments, name first, then type.
			String title = String.format(strings[2], name, type);
			int index = 0;
			boolean matches;
			while (index < this.tabs.getTabCount()) {
				if (mode != 0) {
					break;
				}

				// A matching title means the item is already open, so that tab is brought forward
				// and no duplicate is added.
				if (this.tabs.getTitleAt(index).equalsIgnoreCase(title)) {
					this.tabs.setSelectedIndex(index);
					return;
				}

				++index;
			}

			matches = type.equalsIgnoreCase(Pecos.Pattern);
			if (mode == 0) {
				if (matches) {
					this.tabs.addTab(title, new ChannelTab(name));
					// The new tab is the last one, so its custom header goes at index
					// getTabCount() - 1.
					this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabHeaderPanel(this.tabs));
				}

				// Reuses matches for the second type test, so a type equal to neither constant
				// adds no tab.
				matches = type.equalsIgnoreCase(Pecos.SPS);
			}

			if (matches) {
				this.tabs.addTab(title, new ParentWindow(name));
				this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabHeaderPanel(this.tabs));
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
}
