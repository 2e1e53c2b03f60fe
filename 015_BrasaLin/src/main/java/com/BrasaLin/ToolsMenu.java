package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.AppContext2;
import com.ErrorLog;
import com.Navigator;

// ToolsMenu.java - application menu
//
// Adds a menu to the menu bar; its items open pages through the Navigator.

public class ToolsMenu implements ActionListener
{
   protected JMenu menu = new JMenu(strings[0]);  // Top-level menu object in the menu bar
   protected JMenuItem primaryItem;    // Opens the SettingsDialog page
   protected JMenuItem secondaryItem;  // Opens the AboutDialog page

   // String constants (XOR-obfuscated)
   private static final String[] strings;

   static
   {
      String[] encoded = { "", "", "", "", "" };
      strings = new String[encoded.length];
      for(int n = 0; n < encoded.length; n++)
      {
         strings[n] = decode(encoded[n]);
      }
   }

   // XOR-decodes a string with a key repeating every five characters
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      for(int n = 0; n < chars.length; n++)
      {
         int key;
         switch(n % 5)
         {
            case 0:
               key = 34;
               break;
            case 1:
               key = 52;
               break;
            case 2:
               key = 117;
               break;
            case 3:
               key = 107;
               break;
            default:
               key = 125;
               break;
         }
         chars[n] = (char)(chars[n] ^ key);
      }
      return new String(chars).intern();
   }

   // === Constructor ===
   public ToolsMenu(JMenuBar menuBar)
   {
      try
      {
         menuBar.add(menu);

         primaryItem = createMenuItem(menu,strings[1]);
      }
      catch(Exception e)
         { ErrorLog.log(e); }
   }


   // === Menu Item Factory ===
   // Create a menu item listening to this menu and add it to a parent menu.
   protected JMenuItem createMenuItem(JMenu menu, String label)
   {
      try
      {
         JMenuItem menuItem;

         menuItem = new JMenuItem(label);
         menu.add(menuItem);
         menuItem.addActionListener(this);
         return(menuItem);
      }
      catch(Exception e)
         { ErrorLog.log(e); }
      return(null);
   }


   // === Action Handler ===
   // Handle menu item clicks and navigate to corresponding pages.
   @Override
   public void actionPerformed(ActionEvent e)
   {
      Navigator navigator;

      try
      {
         navigator = AppContext2.getInstance().getNavigator();
         int state = SettingsDialog.state;

         if(state==0&&e.getSource()==primaryItem)
         {
            navigator.open(SettingsDialog.class.getName(),strings[3],strings[3],true);
            return;
         }

         // A nonzero dialog state makes the primary item open the AboutDialog page
         if(e.getSource()==(state!=0?primaryItem:secondaryItem))
         {
            navigator.open(AboutDialog.class.getName(),strings[2],strings[4],true);
         }
      }
      catch(Exception ex)
         { ErrorLog.log(ex); }
   }
}
