/*
 * Horizontal split pane with a ConnectionPanel inside a vertical layout on the left and a tabbed
 * pane on the right. handleGenericObjectListener builds a title from the panel's selected name and
 * type. It selects an existing tab whose title matches, ignoring case, or else adds a ChannelTab
 * or ParentWindow tab with a TabHeaderPanel header. The action, item and Messenger handlers do
 * nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Messenger.Message;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/*** Split pane with a selection panel on the left and one tab per opened container on the right ***/

public class SplitViewPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, Messenger.Listener, ItemListener, ChartDataSource
{
	/**
	 * Holds, in order, the name, the text shared by description and id, and a format pattern
	 * filled with two arguments.
	 */
	private static final String[] strings = { decode(""), decode(""), decode("") };

	/*** Restores an XOR-encoded string ***/
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 102; break;
				case 1: key = 84; break;
				case 2: key = 3; break;
				case 3: key = 40; break;
				default: key = 83; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override public String name()					{ return strings[0]; }
	@Override public String description()				{ return strings[1]; }
	@Override public String id()				{ return strings[1]; }
	@Override public boolean isAvailable()					{ return true; }

	protected JTabbedPane tabbedPane = new JTabbedPane();
	/**
	 * Set in buildLeftComponent and read by the selection handler for its selected fields.
	 */
	protected ConnectionPanel selectionPanel;

	/*** Constructor ***/
	public SplitViewPanel()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		try
		{
			setRightComponent(tabbedPane);
			// If buildLeftComponent fails it logs the exception and returns null, so the left side
			// is set to null.
			setLeftComponent(buildLeftComponent());
			setOneTouchExpandable(true);
			// Registers with the Messenger singleton, whose messages handleMessenger ignores.
			Messenger.singleton().addListener(this);

		} catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	protected JComponent buildLeftComponent()
	{
		try
		{
			LinearLayoutWidget widget = LinearLayoutWidget.vert(0, null);
			selectionPanel = new ConnectionPanel(this);
			widget.addComponent(selectionPanel, 10);
			return widget;

		} catch(Exception ex) { ExceptionMonitor.add(ex); }
		return null;
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	@Override
	public void handleMessenger(Message message, Object sender, Object eventInfo)
	{
	}

	/*** Selects the tab of the chosen container, or opens a new tab for it ***/
	@Override
	public void handleGenericObjectListener(Object sender, Object eventInfo)
	{
		int flag = StateFlags.flag ? 1 : 0;
		try
		{
			// containerType holds the panel's selectedName and containerName its selectedType, and
			// both fill the title format in that order.
			String containerType = selectionPanel.selectedName;
			String containerName = selectionPanel.selectedType;
			String containerDesc = String.format(strings[2], containerType, containerName);

			// Matching titles ignoring case lets a container chosen a second time reselect its
			// open tab instead of adding a duplicate.
			for (int i = 0; i < tabbedPane.getTabCount(); i++)
			{
				String existingName = tabbedPane.getTitleAt(i);
				if (flag != 0) break;
				if (existingName.equalsIgnoreCase(containerDesc))
				{
					tabbedPane.setSelectedIndex(i);
					return;
				}
			}

			boolean pattern = containerName.equalsIgnoreCase(Pecos.Pattern);
			boolean spsShot = pattern;
			// with the state flag set, the pattern check alone decides on the shot tab
			if (flag == 0)
			{
				if (pattern)
				{
					tabbedPane.addTab(containerDesc, new ChannelTab(containerType));
					// The new tab is last, so getTabCount() - 1 is its index when its header is
					// replaced.
					tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, new TabHeaderPanel(tabbedPane));
				}

				// A type equal to Pecos.SPS, ignoring case, gets a ParentWindow tab, and a type
				// matching neither constant adds no tab.
				spsShot = containerName.equalsIgnoreCase(Pecos.SPS);
			}
			if (spsShot)
			{
				tabbedPane.addTab(containerDesc, new ParentWindow(containerType));
				tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, new TabHeaderPanel(tabbedPane));
			}

		} catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
}
