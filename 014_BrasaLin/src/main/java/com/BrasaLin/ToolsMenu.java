/*
 * Adds a tools menu with three items to a menu bar, two above a separator and one below. Their
 * clicks go to the shared component manager, which is asked by class name to show OptionsPanel,
 * ControlState or TraceValueRecorder. createMenuItem makes this object the listener of each item,
 * so actionPerformed matches items by event source. When ControlState.mode is nonzero only the
 * recorder can be reached, through the item below the separator. Errors go to ExceptionMonitor.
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

public class ToolsMenu
    implements ActionListener
{
    protected JMenu menu = new JMenu(strings[3]);
    protected JMenuItem spareItem;
    protected JMenuItem firstItem;
    protected JMenuItem secondItem;
    protected JMenuItem thirdItem;
    protected JMenuItem fourthItem;
    private static final String[] strings;
    
    static
    {
        // Decodes the XOR-encoded texts
        int[] key = { 10, 107, 36, 75, 119 };
        strings = new String[8];
        for(int i = 0; i < strings.length; ++i)
        {
            char[] chars = "".toCharArray();
            for(int j = 0; j < chars.length; ++j)
                chars[j] = (char)(chars[j] ^ key[j % 5]);
            strings[i] = new String(chars).intern();
        }
    }
    
    
    public ToolsMenu(JMenuBar menuBar)
    {
        try
        {
            menuBar.add(this.menu);
    
            firstItem = createMenuItem(menu,strings[1]);
            fourthItem = createMenuItem(menu,strings[2]);
                    
            menu.addSeparator();
            
            // The item below the separator; by default it opens OptionsPanel.
            thirdItem = createMenuItem(menu,strings[0]);
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    
    protected JMenuItem createMenuItem(JMenu menu, String text)
    {
        try
        {
    	   JMenuItem m = new JMenuItem(text);
    	   menu.add(m);
    	   m.addActionListener(this);
    	   return(m);
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            // A null return leaves the field null, so it never matches an event source.
            return(null);
        }
    }
    
    
    public void actionPerformed(ActionEvent ae)
    {
        // Final and read once, so every check in this event uses the same mode.
        final boolean L = ControlState.mode != 0;
        try
        {
            IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
    
            if(!L && ae.getSource() == thirdItem)
            {
                cm.showComponent(OptionsPanel.class.getName(), strings[5], strings[5], true);
                return;
            }
            
            if(!L && ae.getSource() == firstItem)
            {
                cm.showComponent(ControlState.class.getName(),strings[7],strings[7], true);
                return;
            }
            
            // With the mode set, the third item opens the recorder
            if(ae.getSource() == (L ? thirdItem : fourthItem))
            {
            	// Unlike the other two calls, this one passes two different texts.
            	cm.showComponent(TraceValueRecorder.class.getName(),strings[6],strings[4], true);
                return;
            }
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
