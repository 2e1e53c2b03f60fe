/*
 * Adds one help menu to a given menu bar with a single item, and handles that item's clicks
 * itself: choosing it opens a new HelpDialog each time. Labels come from a static string table
 * filled when the class loads, which always happens before an instance field such as helpMenu
 * reads it. Each step logs failures through com.ErrorLog instead of throwing, so a failed build
 * leaves openItem null rather than aborting the caller.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class HelpMenu implements ActionListener
{
    protected JMenu helpMenu = new JMenu(strings[3]);
    protected JMenuItem openItem;
    protected JMenu secondaryMenu = new JMenu(strings[1]);

    private static final String[] strings;
    /**
     * Fills strings slot by slot: each pass XORs every character with a key picked by its position
     * mod 5 (position 3 uses 126, position 7 uses 32), interns the result and stores it at slot i;
     * the pass for slot 3 publishes the array and leaves the loop.
     */
    static
    {
        String[] strings2 = new String[4];
        String string2 = "";
        decode:
        for (int i=-1; ; )
        {
            i ++;
            char[] charSet = string2.toCharArray();
            int counter = charSet.length;
            for (int j=0; counter>j; j++)
            {
                switch(j%5)
                {
                    case 0:
                        charSet[j] = (char)(((int)charSet[j]) ^ 23);
                        break;
                    case 1:
                        charSet[j] = (char)(((int)charSet[j]) ^ 4);
                        break;
                    case 2:
                        charSet[j] = (char)(((int)charSet[j]) ^ 32);
                        break;
                    case 3:
                        charSet[j] = (char)(((int)charSet[j]) ^ 126);
                        break;
                    default:
                        charSet[j] = (char)(((int)charSet[j]) ^ 64);
                }
            }
            String string3 = new String(charSet).intern();
            switch (i)
            {
                case 0:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 1:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 2:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 3:
                    strings2[i] = string3;
                    strings = strings2;
                    break decode;
            }
        }
    }

    public HelpMenu(JMenuBar menuBar)
    {
        try
        {
            menuBar.add(this.helpMenu);
            // addItem registers this object as the listener, and the stored reference is what
            // actionPerformed compares event sources against.
            this.openItem = addItem(this.helpMenu, strings[2]);
        }
        catch (Exception e)
        {
            com.ErrorLog.log(e);
        }
    }
    protected JMenuItem addItem(JMenu menu, String text)
    {
        try
        {
            JMenuItem item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception e)
        {
            com.ErrorLog.log(e);
        }
        return(null);
    }

    protected void raiseError() throws Exception
    {
        try
        {
            throw new Exception(strings[0]);
        }
        catch(Exception e)
        {
            com.ErrorLog.log(e);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // The check is by identity against the stored item; a fresh dialog is built on every
            // click and none is kept.
            if (event.getSource() == this.openItem)
            {
                new HelpDialog();
            }
        }
        catch (Exception e)
        {
            com.ErrorLog.log(e);
        }
    }

}
