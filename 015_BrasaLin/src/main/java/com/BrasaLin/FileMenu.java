/*
 * Adds a menu to a Swing menu bar and reacts to clicks on its items. The constructor attaches the
 * menu, creates one item through addItem and keeps it as secondItem, and actionPerformed then
 * dispatches on which stored item raised the event. A click matched to firstItem launches an
 * external program whose path is resolved from an application setting. A click on secondItem asks
 * the application's Navigator to open MenuView. This object is the listener for every item made by
 * addItem, and the static mode field decides whether the firstItem check happens at all.
 */
package com.BrasaLin;

import com.AppContext2;
import com.ErrorLog;
import com.Navigator;
import com.PathUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class FileMenu implements ActionListener {
   /**
    * Instance initializers run after the static block, so TEXTS is already decoded here, and the
    * menu title is the same TEXTS[1] later passed to the navigator.
    */
   protected JMenu menu = new JMenu(FileMenu.TEXTS[1]);
   protected JMenuItem firstItem;
   protected JMenuItem secondItem;
   protected boolean enabled = true;
   public static int mode;
   private static final String[] TEXTS;

   // The texts are stored XOR-encoded and decoded once when the class loads.
   static {
      String[] encoded = { "", "", "", "" };
      TEXTS = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 82;
                  break;
               case 1:
                  key = 22;
                  break;
               case 2:
                  key = 32;
                  break;
               case 3:
                  key = 85;
                  break;
               default:
                  key = 79;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         TEXTS[index] = new String(chars).intern();
      }
   }

   public FileMenu(JMenuBar bar) {
      try {
         bar.add(this.menu);
         if (mode == 0) {
            if (!this.enabled) {
               this.menu.setEnabled(false);
            }
         }

         // addItem may return null on failure, so secondItem can be null, and clicks then match
         // nothing.
         this.secondItem = this.addItem(this.menu, TEXTS[0]);
      } catch (Exception e) {
         ErrorLog.report(e);
      }
   }

   /**
    * Registers this object as the item's listener so its clicks reach actionPerformed. On any
    * exception it logs the error and returns null.
    */
   protected JMenuItem addItem(JMenu parent, String text) {
      try {
         JMenuItem item = new JMenuItem(text);
         parent.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e) {
         ErrorLog.report(e);
         return null;
      }
   }

   /**
    * The program path is TEXTS[3] resolved with the TEXTS[2] setting. When no file exists at that
    * path the method returns without launching anything, and errors from exec are only logged.
    */
   protected void openExternal() {
      try {
         String setting = AppContext2.getInstance().getSetting(TEXTS[2]);
         String path = PathUtils.resolve(TEXTS[3], setting, true);
         if (!PathUtils.exists(path)) {
            return;
         }

         Runtime.getRuntime().exec(path);
      } catch (Exception e) {
         ErrorLog.report(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         Navigator navigator = AppContext2.getInstance().getNavigator();
         Object source = event.getSource();
         // Items are told apart by reference. With mode other than 0 only firstItem is compared,
         // and a match there opens the view.
         JMenuItem item = this.firstItem;
         if (mode == 0) {
            if (source == item) {
               this.openExternal();
               return;
            }

            source = event.getSource();
            item = this.secondItem;
         }

         if (source == item) {
            String className = MenuView.class.getName();
            String title = TEXTS[1];
            String caption = TEXTS[1];
            boolean flag = true;
            // MenuView is opened by class name, with TEXTS[1] as both title and caption and the
            // flag set to true.
            navigator.open(className, title, caption, flag);
         }

      } catch (Exception e) {
         ErrorLog.report(e);
      }
   }
}
