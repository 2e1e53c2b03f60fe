/*
 * Adds a project menu to a given menu bar and handles clicks on its items. One item opens the
 * SettingsPanel2 component through the shared component manager, another asks for a project name
 * and adds a Model for it to AppContext, and an about item shows a modal information dialog.
 * createMenuItem registers this object as the listener of each item, so actionPerformed tells the
 * items apart by event source. FlowFlags.alternate, read on each event, sends the settings item to
 * the about box and stops project creation before any model is made. Failures go to
 * ExceptionMonitor rather than being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ProjectMenu
    implements ActionListener
{
    protected JMenu menu = new JMenu(strings[0]);
    protected JMenuItem showAboutItem;
    protected JMenuItem newProjectItem;
    protected JMenuItem showComponentItem;
    private static final String[] strings;
    
    static
    {
        // Decodes the XOR-encoded texts
        int[] key = { 39, 107, 110, 72, 79 };
        strings = new String[13];
        for(int i = 0; i < strings.length; ++i)
        {
            char[] chars = "".toCharArray();
            for(int j = 0; j < chars.length; ++j)
                chars[j] = (char)(chars[j] ^ key[j % 5]);
            strings[i] = new String(chars).intern();
        }
    }
    
    
    public ProjectMenu(JMenuBar menuBar)
    {
        try
        {
            menuBar.add(this.menu);
    
            showComponentItem = createMenuItem(menu,strings[1]);
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    
    /**
     * Returns null if building the item fails, and a null item matches no event source.
     */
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
            return(null);
        }
    }
    
    
    public void actionPerformed(ActionEvent ae)
    {
        // Read once, so every check in one event sees the same flag value.
        boolean L = FlowFlags.alternate;
        try
        {
            IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
    
            if(!L && ae.getSource() == showComponentItem)
            {
                cm.showComponent(SettingsPanel2.class.getName(),strings[8],strings[8],true);
                return;
            }
            
            if(!L && ae.getSource() == newProjectItem)
            {
                createProject();
                return;
            }
    
            // With the alternate flag set, the first item opens the about box
            if(ae.getSource() == (L ? showComponentItem : showAboutItem))
            {
                showAbout();
                return;
            }
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    
    protected void createProject()
    {
        boolean L = FlowFlags.alternate;
        try
        {
            // Returns null when the dialog is cancelled.
            String name = JOptionPane.showInputDialog(null,strings[3],strings[7],JOptionPane.PLAIN_MESSAGE);
            if(!L && name == null) return;
            if(name.length() < 1) return;
            
            if(!L) name = Tools_Strings.removeSpace(name);
            // Checked again in case removing spaces leaves nothing.
            if(name.length() < 1) return;
            
            AppContext lc = AppContext.instance();
            // The project path is the base path followed directly by the name; if that path
            // already exists, an error dialog is shown and no model is made.
            String pathname = lc.getBasePath()+""+name;
            if(L) return;
    
            if(Tools_FileSystem.exists_path(pathname))
            {
                JOptionPane.showMessageDialog(null,strings[6],strings[6],JOptionPane.ERROR_MESSAGE);
                return;
            }
    
            // The new model gets two boolean properties set to false and a string property holding
            // the cleaned name before it is registered with AppContext.
            Model m = new Model();
            m.properties.bool_put(strings[5],false);
            m.properties.bool_put(strings[4],false);
            m.properties.string_put(strings[2],name);
    
            lc.addModel(m);
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    
    /**
     * Joins three texts in a fixed order into one message; the dialog from createDialog is modal,
     * so setVisible blocks until it is closed.
     */
    protected void showAbout()
    {
        try
        {
            String msg = strings[10];
            msg = msg + strings[12];
            msg = msg + strings[9];
    
            JOptionPane pane = new JOptionPane();
            pane.setMessage(msg);
            pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
    
            JDialog dialog = pane.createDialog(null,strings[11]);
            dialog.setVisible(true);
        }
        
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
