/*
 * Adds a file menu with one launch item to the supplied menu bar and listens for that item's
 * clicks, opening a new ProcessWindow each time it is chosen.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu6 implements ActionListener
{
	protected JMenu fileMenu;
	protected JMenu toolsMenu;
	protected JMenuItem launchItem;
	private static final String S[] = { "", "", "", "" };
    public MainMenu6(JMenuBar menuBar_)
    {fileMenu = new JMenu(S[0]);
        toolsMenu = new JMenu(S[2]);
    try{menuBar_.add(fileMenu);
        launchItem = addMenuItem(fileMenu,S[1]);
    }catch(Exception ex){ExceptionMonitor.add(ex);}}
    /**
     * Creates an item with the given text, appends it to the menu and registers this object as its
     * listener, so actionPerformed receives its clicks. Returns null if any step throws.
     */
    protected JMenuItem addMenuItem(JMenu menu_,String s_)
    {try{JMenuItem item = new JMenuItem(s_);
        menu_.add(item);
        item.addActionListener(this);
        return item;
    }catch(Exception ex){ExceptionMonitor.add(ex);return null;}}
    protected void throwError() throws Exception
    {try{throw new Exception( S[3]);
    }catch(Exception ex){ExceptionMonitor.add(ex);}}
    public void actionPerformed(ActionEvent ev)
    {try{Object s=ev.getSource();
        // The event source is compared by identity with launchItem, so clicks from any other
        // source do nothing.
        if(s==launchItem){new ProcessWindow();return;}
    }catch(Exception ex){ExceptionMonitor.add(ex);}}
}
