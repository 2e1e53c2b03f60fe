/*
 * Adds one menu to the given menu bar, holding two items, a separator and a third item. This
 * handler is registered as the listener on each item. actionPerformed fetches the component
 * manager from SharedApplicationData, then matches the event source against the third, first and
 * second items in that order. A true static bypass flag ends handling at the first check.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuHandler implements ActionListener
{
    static { String[] s=new String[4]; int i=0, l=-1; String r=""; for (; true; r="") { char[] t=r.toCharArray(); for (int j=0, k=t.length; j<k; j++) t[j]^=(char)((j%5==0)?(104):(j%5==1)?(106):(j%5==2)?(104):(j%5==3)?(119):(107));
    String o=new String(t).intern(); switch (l) { case -1: {s[i++]=o; l=0; continue;} case 0: {s[i++]=o; l=1; continue;}
    case 1: {s[i++]=o; l=2; continue;} default: s[i++]=o; } break; } strings=s;
    }

    public MenuHandler(JMenuBar f)
    {
	try
	{
	    // The menu field initializer has already run, using the title from the static strings, so
	    // the menu exists before it is added here.
	    f.add(menu);
	    first=createItem(menu,strings[0]);
	    second=createItem(menu,strings[1]);
	    menu.addSeparator();
	    // The third item uses strings[3] because strings[2] is the menu title.
	    third=createItem(menu,strings[3]);
	}
	catch (Exception ex)
	{
	    ExceptionMonitor.add(ex);
	}
    }

    /**
     * Creates an item with the given text, appends it to the menu and registers this handler on
     * it. It returns null if anything fails, so the item fields may be null.
     */
    protected JMenuItem createItem(JMenu m, String s)
    {
	try
	{
	    JMenuItem item=new JMenuItem(s);
	    m.add(item);
	    item.addActionListener(this);
	    return item;
	}
	catch (Exception ex)
	{
	    ExceptionMonitor.add(ex);
	    return null;
	}
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
	// The static flag is read once, so a change made during handling does not affect this event.
	boolean b=bypass;
	try
	{
	    SharedApplicationData.singleton().getComponentManager();
	    if (b||e.getSource()==third)
	    {
		return;
	    }
	    if (b||e.getSource()==first)
	    {
		return;
	    }
	    if (b||e.getSource()==second)
	    {
		return;
	    }
	}
	catch (Exception ex) {
	ExceptionMonitor.add(ex);
	}
    }

    protected JMenu menu=new JMenu(strings[2]);
    protected JMenuItem first;
    protected JMenuItem second;
    protected JMenuItem third;
    /**
     * Shared by every MenuHandler instance.
     */
    public static boolean bypass;

    private static final String[] strings;
}
