/*
 * Adds one menu to a menu bar and handles its item events. One item identity launches an external
 * program found through an application setting; the other opens a ToolWindow through the window
 * manager. The constructor creates only openItem. Every item made by addItem is listened to by
 * this instance, and actionPerformed tells items apart by event source. The static suppressed flag
 * changes which item opens the window. Errors are reported to ErrorLog and never propagate.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.AppContext;
import com.ErrorLog;
import com.FileUtil;
import com.WindowManager;

public class ToolMenu implements ActionListener 
   {
   /**
    * Static fields are initialized before any instance field, so the strings array is ready when
    * the menu title is read here.
    */
   protected JMenu     menu = new JMenu(strings[1]);
   protected JMenuItem runItem;
   protected JMenuItem openItem;
   protected boolean   enabled = true;  
   public static boolean suppressed;
   private static final String strings[] = {
      decode(""), decode(""), decode(""), decode("")
      };

   /*-------------------------------------------*/

   private static String decode(String s)
      {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int key;
         switch (i % 5)
            {
            case 0:  key = 15;  break;
            case 1:  key = 100; break;
            case 2:  key = 96;  break;
            case 3:  key = 108; break;
            default: key = 55;  break;
            }
         chars[i] = (char) (chars[i] ^ key);
         }
      return new String(chars).intern();
      }

   /*-------------------------------------------*/
         
   public ToolMenu(JMenuBar menuBar)               // Constructor
      {
      try
         {
         menuBar.add(menu);
         // When suppressed is set the enabled check is skipped, so the menu is never disabled
         // here.
         if (suppressed)
            {
            }
         else
            {
            if (!enabled)
               menu.setEnabled(false);
            }
         openItem = addItem(menu, strings[0]);
         }
       catch (Exception e)
         {
         ErrorLog.report(e);
         }
      }

   /*-------------------------------------------*/

   protected JMenuItem addItem(JMenu menu, String name) 
      {
      try
         {
         JMenuItem m = new JMenuItem(name);
         menu.add(m);
         // Registering this instance routes every added item's events to actionPerformed.
         m.addActionListener(this);
         return m;
         }
      catch (Exception e)
         {
         ErrorLog.report(e);
         }
      // null is returned only when creating or adding the item throws.
      return null;
      }

   /*--------------------------------------------------------*/
         
   protected void launchTool() 
      {
      try
         {
         AppContext ac = AppContext.instance();
         // The setting's value is the search path passed to FileUtil.findFile.
         String path = ac.getSetting(strings[2]);
         String cmd = FileUtil.findFile(strings[3], 
            path, true);
         // The program runs only if the located file exists; otherwise the method returns without
         // notice.
         boolean yes = FileUtil.exists(cmd);
         if (!yes) 
            {
            return;
            }
         Runtime run = Runtime.getRuntime();
         // Runtime.exec starts the process and returns without waiting for it.
         run.exec(cmd);
         }
      catch (Exception e)
         {
         ErrorLog.report(e);
         }
      }

   /*--------------------------------------------------------*/

   @Override
   public void actionPerformed(ActionEvent e) 
      {         
      try
         {
         AppContext ac = AppContext.instance();
         WindowManager windows = ac.getWindowManager();
         // With suppressed false, a runItem event launches the tool and any openItem event opens
         // the window. With suppressed true, only runItem events open the window.
         JMenuItem target = runItem;
         if (!suppressed)
            {
            if (e.getSource() == runItem)
               {
               launchTool();
               return;
               }
            target = openItem;
            }
         if (e.getSource() == target)
            {
            // The ToolWindow class name identifies the window to the window manager, and the menu
            // title string is passed for the two following arguments.
            windows.openWindow(
               ToolWindow.class.getName(), strings[1],
               strings[1], true);
            }
         }
      catch (Exception ex)
         {
         ErrorLog.report(ex);
         }
      }
   }
