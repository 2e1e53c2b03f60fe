/*
 * Adds a menu to a Swing menu bar and sends clicks on its items to the application's component
 * manager. The constructor creates the menu and one item through addMenuItem, which registers this
 * handler as the item's listener. actionPerformed chooses the task by comparing the event source
 * with the stored item fields. With PrimaryTask.variant at zero, the primary item launches
 * PrimaryTask and the secondary item shows ResultsTask. With a nonzero variant, only the primary
 * item acts, and it shows ResultsTask. Exceptions are passed to ExceptionMonitor and are not
 * thrown.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Shared.ExceptionMonitor;

public class MenuHandler implements ActionListener {
    protected JMenuItem secondaryItem;
    protected JMenuItem primaryItem;
    protected JMenu menu;
   public MenuHandler(JMenuBar parent)
    {
        // The menu is created outside the try, so the field is set even if adding it to the bar
        // fails.
        menu = new JMenu(STRINGS[3]);

        try
        {
            parent.add(menu);
            primaryItem = addMenuItem(menu, STRINGS[4]);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
   
   /**
    * Returns null when creating or adding the item throws, so a field assigned from it can end up
    * null.
    */
   protected JMenuItem addMenuItem(JMenu parent, String title)
   {
       try
       {
           JMenuItem menuItem = new JMenuItem(title);
           parent.add(menuItem);
           menuItem.addActionListener(this);
           return menuItem;
       }
       catch (Exception e)
       {
           ExceptionMonitor.add(e);
           return null;
       }
       
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
       IComponentManager launch = null;
       
       try
       {
           launch = SharedApplicationData.singleton().getComponentManager();
           // The variant is read on every click, so a change to it affects the next click.
           boolean alternate = PrimaryTask.variant != 0;
           if (alternate || event.getSource() != primaryItem)
           {
               // In the alternate variant the primary item opens the results task
               JMenuItem target = alternate ? primaryItem : secondaryItem;
               if (event.getSource() != target)
               {
                   return;
               }
               else
               {
                   // ResultsTask is named by its class name string, with table entries 2 and 1 as
                   // the next two arguments.
                   launch.showComponent(ResultsTask.class.getName(), STRINGS[2], STRINGS[1], true);
                   return;
               }
           }
           else
           {
               // PrimaryTask is launched by class name, with table entry 0 passed for both string
               // arguments.
               launch.launch(PrimaryTask.class.getName(), STRINGS[0], STRINGS[0], true);
               return;
           }
       }
       catch (Exception e)
       {
           ExceptionMonitor.add(e);
           return;
       }
   }
   
    private static final String STRINGS[];

    // Strings are stored XOR-encoded with a five-character key.
    static
    {
        // Five entries, indexed 0 to 4 by the constructor and actionPerformed; a new index needs a
        // matching entry here.
        String[] encoded = { "", "", "", "", "" };
        char[] key = { 56, 120, 85, 25, 16 };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                chars[pos] ^= key[pos % key.length];
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }
}
