/*
 * Places one menu on a given menu bar with project, trace and settings items, and answers their
 * clicks by asking the shared component manager to show the matching panel. Labels and titles come
 * from the static strings table, which class initialization fills before the instance initializer
 * reads slot 4 for the menu label. Errors while building the menu or handling a click are passed
 * to ExceptionMonitor rather than thrown.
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

public class ApplicationMenu implements ActionListener
{
   protected JMenu menu = new JMenu(strings[4]);
   protected JMenuItem helpItem, projectItem, exitItem, settingsItem, traceItem;

   /**
    * The menu joins the bar before any item is created, so if a step fails, items made earlier
    * stay and later item fields stay null.
    */
   public ApplicationMenu(JMenuBar menubar)
   {
      try
      {
         menubar.add(menu);

         projectItem = createItem(menu, strings[7]);
         traceItem = createItem(menu, strings[6]);
         menu.addSeparator();
         settingsItem = createItem(menu, strings[5]);
      } catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Returns the item already added to the menu with this object as its listener, or null once an
    * exception is reported.
    */
   protected JMenuItem createItem(JMenu menu, String name)
   {
      try
      {
         JMenuItem mi = new JMenuItem(name);
         menu.add(mi);
         mi.addActionListener(this);
         return mi;
      } catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
      return null;
   }

   /**
    * Matches the event source by identity against the stored items and passes the panel's class
    * name as the component key; a source matching none of them does nothing.
    */
   public void actionPerformed(ActionEvent event)
   {
      try
      {
         IComponentManager component_manager = SharedApplicationData.singleton().getComponentManager();

         if (event.getSource() == settingsItem)
         {
            component_manager.showComponent(com.BrasaLin.SettingsPanel4.class.getName(), strings[1], strings[1], true);
            return;
         } else if (event.getSource() == projectItem)
         {
            component_manager.showComponent(com.BrasaLin.ProjectPanel.class.getName(), strings[0], strings[0], true);
            return;
         } else if (event.getSource() == traceItem)
         {
            // Unlike the other branches, the two title arguments here come from different slots, 3
            // and 2.
            component_manager.showComponent(TraceValueUpdater.class.getName(), strings[3], strings[2], true);
            return;
         }
      } catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }

   private static final String[] strings;

   /**
    * Each pass XORs the current text with the five-value key chosen by position mod 5, interns it
    * and stores it at idx; key and idx advance together, so key -1 fills slot 0, key 0 fills slot
    * 1, and so on up to key 6, which fills slot 7 and publishes the array.
    */
   static
   {
      String[] strs = new String[8];
      int idx = 0;
      String crypted = "";
      int key = -1;
      decode:
      while(true)
      {
         char[] chars = crypted.toCharArray();
         for(int i = 0, mlen = chars.length; i < mlen; ++i)
         {
            int tmp;
            switch(i % 5)
            {
               case 0: tmp = 101; break;
               case 1: tmp = 52; break;
               case 2: tmp = 105; break;
               case 3: tmp = 125; break;
               default:
                  tmp = 118;
            }
            chars[i] = (char)(chars[i] ^ tmp);
         }

         String plain = new String(chars);
         plain = plain.intern();
         switch(key)
         {
            case 0:
               strs[idx] = plain;
               crypted = "";
               key = 1;
               idx = 2;
               break;
            case 1:
               strs[idx] = plain;
               crypted = "";
               key = 2;
               idx = 3;
               break;
            case 2:
               strs[idx] = plain;
               crypted = "";
               key = 3;
               idx = 4;
               break;
            case 3:
               strs[idx] = plain;
               crypted = "";
               key = 4;
               idx = 5;
               break;
            case 4:
               strs[idx] = plain;
               crypted = "";
               key = 5;
               idx = 6;
               break;
            case 5:
               strs[idx] = plain;
               crypted = "";
               key = 6;
               idx = 7;
               break;
            case 6:
               strs[idx] = plain;
               strings = strs;
               break decode;
            default:
               strs[idx] = plain;
               crypted = "";
               key = 0;
               idx = 1;
               break;
         }
      }
   }
}
