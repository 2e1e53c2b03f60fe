/*
 * Adds one menu to the given menu bar with a single item, and opens a new MenuDialog when that
 * item is chosen. The constructor attaches the menu, then creates the item through addItem, which
 * registers this object as the item's listener. actionPerformed then matches the event source
 * against the stored item. Failures in each step are logged to ExceptionMonitor instead of being
 * thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * ActionMenu
 */
public class ActionMenu implements ActionListener {
  protected JMenu menu = new JMenu(strings[3]);
  /**
   * Set by the constructor and compared by identity in actionPerformed; if addItem failed it stays
   * null and no event matches.
   */
  protected JMenuItem menuOverviewItem;
  protected JMenu subMenu = new JMenu(strings[2]);

  private static final String[] strings = decode(new String[] { "", "", "", "" });

  // Decode string table
  private static String[] decode( String[] encoded ) {
    String[] decoded = new String[encoded.length];
    for( int n = 0; n < encoded.length; ++n ) {
      char[] chars = encoded[n].toCharArray();
      for( int k = 0; k < chars.length; ++k ) {
        int mask;
        switch (k % 5) {
          case 0:
            mask = 94;
            break;
          case 1:
            mask = 104;
            break;
          case 2:
            mask = 77;
            break;
          case 3:
            mask = 107;
            break;
          default:
            mask = 13;
            break;
        }
        chars[k] = (char) (chars[k] ^ mask);
      }
      decoded[n] = new String(chars).intern();
    }
    return decoded;
  }

  // Constructor
  public ActionMenu( JMenuBar menuBar ) {
    try {
      menuBar.add(menu);
      menuOverviewItem = addItem(menu, strings[1]);
    }
    catch( Exception e ) {
      ExceptionMonitor.add(e);
    }
  }

  // Add item
  protected JMenuItem addItem( JMenu parentMenu, String text ) {
    try {
      JMenuItem mi = new JMenuItem(text);
      parentMenu.add(mi);
      mi.addActionListener(this);
      return mi;
    }
    catch( Exception e ) {
      ExceptionMonitor.add(e);
      return null;
    }
  }

  // Report error
  protected void reportError() throws Exception {
    // The exception is created and caught at once, so callers learn of it only through
    // ExceptionMonitor.
    try {
      throw (new Exception(strings[0]));
    }
    catch( Exception e ) {
      ExceptionMonitor.add(e);
    }
  }


  // Action performed
  @Override
  public void actionPerformed( ActionEvent e ) {
    try {
      if (e.getSource() == menuOverviewItem) {
        // The dialog is created and not kept; this class holds no reference to it.
        new MenuDialog();

      }

    }
    catch( Exception f ) {
      ExceptionMonitor.add(f);
    }
  }
}
