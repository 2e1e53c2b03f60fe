/*
 * A horizontal split pane with a ConnectionPanel on the left and a JTabbedPane on the right. When
 * handleGenericObjectListener is called, it reads the panel's selected name and type, builds a tab
 * title from them, and either selects an open tab with that title or opens a new ChannelTab or
 * ParentWindow. The name, description, id and title format all come from a string table built once
 * in the static initializer. The pane registers with the Messenger singleton, but its message,
 * action and item handlers do nothing.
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

public class SplitTabPane extends JSplitPane implements ActionListener, GenericObjectListener.Listener, Messenger.Listener, ItemListener, ChartDataSource {

	@Override
	public String name() {
		// description and id both return entry 0, so they always match; name uses entry 2.
		return encodedStrings[2];
	}

	@Override
	public String description() {
		return encodedStrings[0];
	}

	@Override
	public String id() {
		return encodedStrings[0];
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	protected JTabbedPane tabs = new JTabbedPane();
	protected ConnectionPanel sidePanel;
	/**
	 * Holds three entries filled once at class load: 0 for description and id, 1 for the title
	 * format, and 2 for name.
	 */
	private static final String[] encodedStrings;

	// Decodes the string table with a repeating five-value XOR key
	static {
		String[] resArray = new String[3];
		String[] sources = { "", "", "" };

		for (int iter_s = 0; iter_s < sources.length; iter_s++) {
			char[] loc_chars = sources[iter_s].toCharArray();

			for (int loc_i = 0; loc_i < loc_chars.length; loc_i++) {
				int key;
				switch (loc_i % 5) {
					case 0:
						key = 87;
						break;
					case 1:
						key = 69;
						break;
					case 2:
						key = 38;
						break;
					case 3:
						key = 103;
						break;
					default:
						key = 12;
						break;
				}
				loc_chars[loc_i] = (char) (loc_chars[loc_i] ^ key);
			}
			// Interning lets equal decoded strings share one instance.
			resArray[iter_s] = new String(loc_chars).intern();
		}
		encodedStrings = resArray;
	}


	public SplitTabPane()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);

		try
		{
			setRightComponent(this.tabs);
			// buildLeftPane also assigns sidePanel, which handleGenericObjectListener reads later;
			// if building fails, the error is reported and null becomes the left component.
			setLeftComponent(buildLeftPane());
			setOneTouchExpandable(true);
			// Registration hands this pane to the Messenger singleton as a listener.
			Messenger.singleton().addListener(this);
		}
		catch (Exception ex)
		{
            ExceptionMonitor.add(ex);
		}
	}

	protected JComponent buildLeftPane()
	{
		try
		{
			LinearLayoutWidget treeSplit = LinearLayoutWidget.vert(0, null);

			this.sidePanel = new ConnectionPanel(this);
			treeSplit.addComponent(this.sidePanel, 10);

			return treeSplit;
		}
		catch (Exception ex)
		{
            ExceptionMonitor.add(ex);
		}
		return null;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {}

	public void handleMessenger(Messenger.Message message, Object sender, Object data) {}

	public void handleGenericObjectListener(Object sender, Object data)
	{
		boolean flag = (ExceptionMonitor.a != 0);

		try
		{
			String name = this.sidePanel.selectedName;
			String kind = this.sidePanel.selectedType;
			// The formatted title is the key used to find an already open tab, so the same name
			// and type always map to the same tab.
			String menuTitle = String.format(encodedStrings[1], new Object[] { name, kind });
			boolean isPattern = false;
			boolean isSPS = false;

			// An already open tab with the same title is selected instead of adding a new one
			for (int i = 0; flag || i < this.tabs.getTabCount(); i++)
			{
				String tabTitle = this.tabs.getTitleAt(i);

				if (flag)
					break;

				if (flag || tabTitle.equalsIgnoreCase(menuTitle))
				{
					this.tabs.setSelectedIndex(i);

					return;
				}
			}
			// Kinds are compared case-insensitively; a kind matching neither constant adds no tab.
			isPattern = kind.equalsIgnoreCase(Pecos.Pattern);
			isSPS = kind.equalsIgnoreCase(Pecos.SPS);

			if (flag || isPattern) {
				this.tabs.addTab(menuTitle, new ChannelTab(name));
				// The custom tab header goes on the last index, which is the tab just added.
				this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabStripPanel(this.tabs));
			}

			if (flag || isSPS) {
				this.tabs.addTab(menuTitle, new ParentWindow(name));
				this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabStripPanel(this.tabs));
			}
		}
		catch (Exception ex)
		{
            ExceptionMonitor.add(ex);
		}
	}
}
