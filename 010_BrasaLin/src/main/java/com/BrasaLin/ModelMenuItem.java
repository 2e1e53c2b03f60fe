package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

import com.BasePage;

/**
 * Menu item for a page.
 */
public class ModelMenuItem
  extends JMenuItem {

  /**
   * Constructor
   * @param item page whose title this menu item shows
   */
  public ModelMenuItem(BasePage item) {
    super();

    setText(item.getTitle());
    this.item = item;

    if (Modes.current != 0) {
      ExceptionMonitor.a++;
    }
  }

  public BasePage item;
}
