/*
 * Adds one menu with a single item to a given menu bar and opens a new ReportDialog when that item
 * is chosen. The constructor adds mainMenu to the bar and builds actionItem through createItem,
 * which registers this object as the item's listener; actionPerformed then matches the event
 * source to actionItem by identity. Labels come from the static strings table, which is filled
 * when the class is initialised and so before any instance field uses it. Failures go to
 * ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenu implements ActionListener {

  protected JMenu mainMenu = new JMenu(strings[1]);

  protected JMenuItem actionItem;

  protected JMenu secondaryMenu = new JMenu(strings[0]);

  public AppMenu(JMenuBar menubar) {
    try {
      menubar.add(mainMenu);
      actionItem = createItem(mainMenu, strings[2]);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }

  }

  /**
   * Returns null if any step fails, so the constructor can end up storing null in actionItem.
   */
  protected JMenuItem createItem(JMenu menu, String str) {
    JMenuItem menuItem = null;
    try {
      menuItem = new JMenuItem(str);
      menu.add(menuItem);
      menuItem.addActionListener(this);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return null;
    }
    return menuItem;

  }

  protected void raiseError() throws Exception {
    try {
      throw new Exception(strings[3]);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Identity comparison: any other source registered with this listener is ignored.
      if (e.getSource() == this.actionItem) {
        new ReportDialog();
      }
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }

  private static final String[] strings;

  // strings are stored XOR-encoded with a five-value key
  static {
    String[] encoded = { "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  /**
   * Each character is XORed with one of five keys chosen by its position modulo 5, so positions 0,
   * 5 and 10 share a key; running the routine twice gives back the input. The result is interned.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
      case 0:
        key = 43;
        break;
      case 1:
        key = 118;
        break;
      case 2:
        key = 103;
        break;
      case 3:
        key = 49;
        break;
      default:
        key = 120;
        break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }
}
