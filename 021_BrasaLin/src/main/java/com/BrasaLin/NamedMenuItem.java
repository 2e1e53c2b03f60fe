package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

/** A JMenuItem that also keeps its item name in a field. */
public class NamedMenuItem extends JMenuItem {

  public String itemName;
  final MenuItemHost host;

  //--------------------------------------------------------------------------
  public NamedMenuItem(MenuItemHost host, String itemName) {
    this.host = host;
    try {
      this.itemName = itemName;
      setText(itemName);
      setFont(Fonts.menuFont);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
}
