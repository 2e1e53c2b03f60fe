/*
 * Adds one menu to a menu bar and acts as the action listener for its items. The constructor
 * attaches the menu and creates the about item through addItem, which registers this object on
 * each item it makes. actionPerformed sends clicks either to openHelp, which launches a file found
 * under the home directory, or to the component manager, which shows the about component. The
 * static guard field switches which item triggers which action.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class HelpMenu implements ActionListener {

  protected JMenu menu = new JMenu(STRINGS[0]);

  protected JMenuItem aboutViewItem, helpPageItem;

  protected boolean enabled = true;

  public static int guard;

  private static final String[] STRINGS;

  // Decodes the string table.
  static {
      String[] table = new String[4];
      int index = 0;
      int state = -1;
      String encoded = "";
      decode:
      while (true) {
          char[] chars = encoded.toCharArray();
          for (int pos = 0; pos < chars.length; pos++) {
              int key;
              switch (pos % 5) {
                  case 0: {
                      key = 25;
                      break;
                  }
                  case 1: {
                      key = 116;
                      break;
                  }
                  case 2: {
                      key = 115;
                      break;
                  }
                  case 3: {
                      key = 27;
                      break;
                  }
                  default: {
                      key = 38;
                      break;
                  }
              }
              chars[pos] = (char)(chars[pos] ^ key);
          }
          String decoded = new String(chars).intern();
          switch (state) {
              case -1: {
                  table[index] = decoded;
                  index = 1;
                  encoded = "";
                  state = 0;
                  break;
              }
              case 0: {
                  table[index] = decoded;
                  index = 2;
                  encoded = "";
                  state = 1;
                  break;
              }
              case 1: {
                  table[index] = decoded;
                  index = 3;
                  encoded = "";
                  state = 2;
                  break;
              }
              case 2: {
                  table[index] = decoded;
                  STRINGS = table;
                  break decode;
              }
          }
      }
  }

  public HelpMenu(JMenuBar bar) {
    try {
      bar.add(menu);

      // The menu is disabled only when guard is zero and enabled is false; with guard set it stays
      // enabled whatever enabled holds.
      if (guard == 0 && !enabled) {
        menu.setEnabled(false);
      }
      aboutViewItem = addItem(menu, STRINGS[3]);
    }
    catch (Exception e) { com.SoldeBex.Shared.ExceptionMonitor.add(e); }
  }

  /**
   * Registering this as the listener routes every item added here to actionPerformed; on failure
   * the error is reported and null is returned, so the caller gets no item.
   */
  protected JMenuItem addItem(JMenu menu, String label) {
    try {
      JMenuItem mi = new JMenuItem(label);
      menu.add(mi);
      mi.addActionListener(this);
      return mi;
    }
    catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
      return null;
    }
  }

  protected void openHelp() {
    try {
      // The help file is looked up by name under a subdirectory of the home directory; if the
      // result does not name an existing file, the method returns without launching anything.
      String s = com.SoldeBex.Shared.SharedApplicationData.singleton().homeSubDirectory(STRINGS[2]);
      s = com.SoldeBex.Tools.Tools_FileSystem.findFile(STRINGS[1], s, true);
      if (!com.SoldeBex.Tools.Tools_FileSystem.exists_file(s))
        return;
      // Runtime.exec starts the found path as a separate process and does not wait for it to
      // finish.
      Runtime.getRuntime().exec(s);
    }
    catch (Exception e) { com.SoldeBex.Shared.ExceptionMonitor.add(e); }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {

      com.SoldeBex.Windows.Shared.IComponentManager componentManager =
          com.SoldeBex.Shared.SharedApplicationData.singleton().getComponentManager();

      // With the guard set the about item launches the page instead.
      JMenuItem target = aboutViewItem;
      // Sources are compared by identity with the item fields, so a click whose source matches
      // neither target does nothing.
      if (guard == 0) {
        if (e.getSource() == helpPageItem) { openHelp(); return; }
      }
      else {
        target = helpPageItem;
      }
      // STRINGS[0], also the menu title, is passed as both the second and third arguments of
      // showComponent.
      if (e.getSource() == target)
        componentManager.showComponent(AboutComponent.class.getName(),
                                STRINGS[0],
                                STRINGS[0],
                                true);

    }
    catch (Exception ex) { com.SoldeBex.Shared.ExceptionMonitor.add(ex); }
  }

}
