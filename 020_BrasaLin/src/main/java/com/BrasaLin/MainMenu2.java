/*
 * Builds one menu on a given menu bar and opens a panel through the shared component manager when
 * one of its three items is picked. Labels and panel titles come from a string table decoded once
 * when the class loads. The class listens to its own items and tells them apart by comparing the
 * event source with the stored item fields.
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

public class MainMenu2 implements ActionListener
{
    protected JMenu menu;
    protected JMenuItem helpItem;
    protected JMenuItem settingsItem;
    protected JMenuItem exportItem;
    protected JMenuItem reportItem;
    protected JMenuItem aboutItem;

    /**
     * Filled only by the static block below, and all eight entries are used as menu labels and
     * panel titles.
     */
    private static final String strings[];
    static
    {
        // decode the string table
        String encoded[] = { "", "", "", "", "", "", "", "" };
        String decoded[] = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++)
        {
            char chars[] = encoded[i].toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so the keys repeat every five characters.
                switch(j % 5)
                {
                    case 0:
                        key = 61;
                        break;

                    case 1:
                        key = 6;
                        break;

                    case 2:
                        key = 42;
                        break;

                    case 3:
                        key = 42;
                        break;

                    default:
                        key = 107;
                        break;
                }
                chars[j] = (char)(chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }

    public MainMenu2(JMenuBar jmenubar)
    {
        menu = new JMenu(strings[6]);

        try
        {

            jmenubar.add(menu);
            // Items appear in this order with a separator before the last. createItem catches its
            // own errors, so only a failing bar add or separator skips the later steps.
            settingsItem = createItem(menu, strings[7]);
            aboutItem = createItem(menu, strings[4]);
            menu.addSeparator();
            reportItem = createItem(menu, strings[5]);

        }

        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected JMenuItem createItem(JMenu jmenu, String s)
    {
        JMenuItem result =  null;  //in case of exception

        try
        {

            result = new JMenuItem(s);
            jmenu.add(result);
            result.addActionListener(this);
        }

        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            result = null;
        }

        // On failure this is null, and a null field never equals an event source, so that item's
        // branch in actionPerformed cannot run.
        return result;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            IComponentManager componentmanager = SharedApplicationData.singleton().getComponentManager();

            // Sources are matched by reference, and an event from any other source does nothing.
            if(actionevent.getSource() == reportItem)
            {
                componentmanager.showComponent(ReportPanel.class.getName(), strings[1], strings[1], true);
            }

            else if(actionevent.getSource() == settingsItem)
            {
                componentmanager.showComponent(ConfigPanel2.class.getName(), strings[2], strings[2], true);
            }

            else if(actionevent.getSource() == aboutItem)
            {
                componentmanager.showComponent(TraceValueUpdater.class.getName(), strings[3], strings[0], true);
            }

        }

        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
