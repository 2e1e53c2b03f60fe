/*
 * Shows a horizontal split pane with a ConnectionPanel navigator on the left and a tab area on the
 * right. When handleGenericObjectListener is called, it reads the navigator's selected name and
 * type, builds a tab title from them, and either selects a tab that already has that title or
 * opens a new tab whose content class depends on the type. The pane also registers itself as a
 * listener with the shared Messenger when constructed.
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

public class SettingsSplitPane extends JSplitPane implements ActionListener, GenericObjectListener.Listener,
        Messenger.Listener, ItemListener, ChartDataSource
{
    protected JTabbedPane tabs;
    protected ConnectionPanel navigator;

    /**
     * name() returns strings[0], while description() and id() both return strings[1], so those two
     * always match.
     */
    @Override
    public String name() { return strings[0]; }

    @Override
    public String description() { return strings[1]; }

    @Override
    public String id() { return strings[1]; }

    @Override
    public boolean isAvailable() { return true; }

    public SettingsSplitPane()
    {
        // tabs is created before the try block, so it is non-null even when the rest of the setup
        // fails.
        super(JSplitPane.HORIZONTAL_SPLIT);
        tabs = new JTabbedPane();
        try
        {
            setRightComponent(tabs);
            // createLeftPanel returns null when it fails, in which case the left side is set to
            // null.
            setLeftComponent(createLeftPanel());
            setOneTouchExpandable(true);

            // Register for messenger notifications.
            Messenger.singleton().addListener(this);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected JComponent createLeftPanel()
    {
        try
        {
            LinearLayoutWidget panel = LinearLayoutWidget.vert(0, null);
            // Stored in the field that handleGenericObjectListener reads; if creation fails here,
            // navigator remains null and later handler calls end in a reported exception.
            navigator = new ConnectionPanel(this);
            panel.addComponent(navigator, 10);
            return panel;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return null;
        }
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
    public void handleMessenger(Messenger.Message message, Object sourcePanel, Object parentFrame)
    {
    }

    @Override
    public void handleGenericObjectListener(Object sourcePanel, Object pane)
    {
        try
        {
            String setName = navigator.selectedName;
            String setType = navigator.selectedType;
            // With a null name or type, String.format writes the text "null" into the title.
            String tabName = String.format(strings[2],setName, setType);
            //If tab already exists, select it, else create new one
            boolean select = false;
            // The comparison ignores case, so titles that differ only in case count as the same
            // tab, and the first match is selected.
            for (int i = 0; i <tabs.getTabCount() ; i++)
                if (tabs.getTitleAt(i).equalsIgnoreCase(tabName))
                {
                    tabs.setSelectedIndex(i);
                    select=true;
                    break;
                }
            if(!select)
            {
                // The type is matched without case against Pecos.Pattern for a ChannelTab, then
                // against Pecos.SPS for a ParentWindow; a type matching neither adds no tab, and a
                // null type throws and is reported.
                select = setType.equalsIgnoreCase(Pecos.Pattern);
                if (select)
                {
                    tabs.addTab(tabName, new ChannelTab(setName));
                    // addTab appends at the end, so getTabCount() - 1 is the tab just added, and
                    // its header is replaced by a TabHeaderPanel.
                    tabs.setTabComponentAt(tabs.getTabCount() - 1, new TabHeaderPanel(tabs));
                }
                select = setType.equalsIgnoreCase(Pecos.SPS);
                if (select) {
                    tabs.addTab(tabName, new ParentWindow(setName));
                    tabs.setTabComponentAt(tabs.getTabCount() - 1, new TabHeaderPanel(tabs));
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    // Decoded string table.
    private static final String[] strings;
    /**
     * Same decoding as elsewhere in this package, but with masks 52, 98, 86, 49 and 34 for
     * positions 0 to 4 modulo 5.
     */
    static
    {
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] c = encoded[i].toCharArray();
            for (int k = 0; k < c.length; k++)
            {
                int mask;
                switch (k % 5)
                {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                c[k] = (char) (c[k] ^ mask);
            }
            strings[i] = new String(c).intern();
        }
    }
}
