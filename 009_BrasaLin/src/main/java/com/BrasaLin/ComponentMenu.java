/*
 * Puts a menu holding one item onto the given menu bar; clicking that item asks the
 * application-wide component manager to show the DebugFlags component. The class is the item's own
 * listener and recognises its clicks by comparing the event source with the stored item, while
 * exceptions from building the item or handling a click go to ExceptionMonitor rather than
 * propagating.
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

// Menu with one item that shows the DebugFlags component
public class ComponentMenu implements ActionListener
{
    protected JMenu menu;
    protected JMenuItem menuItem;

    /**
     * Built once when the class loads; index 0 is passed as both text arguments to showComponent,
     * index 1 is the menu caption and index 2 the item caption.
     */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode("")
    };

    // Reverses the XOR encoding of this class's strings
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 17;
                    break;
            }
            // XOR with the same key undoes itself, so one routine both encodes and decodes; the
            // key repeats every five characters.
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public ComponentMenu(JMenuBar menuBar)
    {
        this.menu = new JMenu(strings[1]);
        menuBar.add(this.menu);

        // Kept in a field because actionPerformed matches each click against it; if addMenuItem
        // fails and returns null, no click ever matches.
        this.menuItem = this.addMenuItem(this.menu, strings[2]);
    }

    protected JMenuItem addMenuItem(JMenu submenu, String caption)
    {
        try
        {
            JMenuItem item = new JMenuItem(caption);
            submenu.add(item);
            item.addActionListener(this);

            return item;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            IComponentManager mgr = SharedApplicationData.singleton().getComponentManager();

            try
            {
                if(e.getSource() == this.menuItem)
                    mgr.showComponent(DebugFlags.class.getName(), strings[0], strings[0], true);
            }
            catch(Exception ex)
            {
                throw ex;
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
