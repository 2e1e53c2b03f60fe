/*
 * Adds a menu with two items to a menu bar, and this object acts as the listener for both items.
 * Choosing the second item asks the shared component manager to show a ProjectTabbedPane, passing
 * STRINGS[3] twice and true. The STRINGS table is decoded once when the class is initialized,
 * before the constructor can index it. Exceptions raised while building items or handling clicks
 * go to ExceptionMonitor instead of propagating.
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

public class ComponentMenu2 implements ActionListener
{
    protected JMenu menu;
    protected JMenuItem firstItem;
    protected JMenuItem componentItem;
    /**
     * The constructor reads indexes 0 to 2 and the listener reads index 3, so this array must hold
     * at least four entries.
     */
    private static final String[] STRINGS = decode(new String[] { "", "", "", "" });

    // The menu texts are stored XOR-masked with a repeating five-character key.
    private static String[] decode(String[] encoded)
    {
        // Character i of each entry is XORed with key[i % 5], so the sixth character reuses
        // key[0]; applying the same XOR twice restores the input, so this one routine both masks
        // and unmasks.
        char[] key = {122, 91, 65, 84, 16};
        String[] rc = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] = (char)(chars[i] ^ key[i % key.length]);
            }
            rc[n] = new String(chars).intern();
        }
        return rc;
    }
    
  public ComponentMenu2(JMenuBar menuBar)
  {
       
      // The flag is read before the menu is built; when it is set, toggle is flipped once, after
      // both items exist.
      boolean arrayChanged = RuntimeFlags.flag;
      
            menu = new JMenu(STRINGS[0]);
            menuBar.add(menu);
            firstItem = createItem(menu, STRINGS[2]);
            componentItem = createItem(menu, STRINGS[1]);
            if (arrayChanged)RuntimeFlags.toggle= !RuntimeFlags.toggle;
  }
  
    /**
     * Registers this object as the item's listener so actionPerformed can tell items apart by
     * identity; on failure it returns null, which leaves the matching field null and that item
     * unmatched in actionPerformed.
     */
    protected JMenuItem createItem(JMenu menu, String label)
    {
        try
        {
            JMenuItem rc;

            rc = new JMenuItem(label);
            menu.add(rc);
            rc.addActionListener(this);
            return rc;
        }
        catch(Exception x)
        {
            ExceptionMonitor.add(x);
            return(null);
        }
    }
  
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            
            IComponentManager componentManager;
            componentManager = SharedApplicationData.singleton().getComponentManager();

            if (evt.getSource()==firstItem ){
            }
            if( evt.getSource()== componentItem ){
                componentManager.showComponent(ProjectTabbedPane.class.getName(), STRINGS[3], STRINGS[3], true);
            }
        }
        catch(Exception x)
        {
            ExceptionMonitor.add(x);
        }
    }
}
