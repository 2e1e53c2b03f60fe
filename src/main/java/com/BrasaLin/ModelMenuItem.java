package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

/**
 * Menu item for a page.
 */
public class ModelMenuItem
  extends JMenuItem {

  /**
   * Constructor
   * @param item page whose title this menu item shows
   */
  public ModelMenuItem(EnsembleWorker_Base item) {
    super();

    setText(item.concat());
    this.item = item;

    if (ExceptionMonitor.a != 0) {
      ExceptionMonitor.a++;
    }
  }

  public EnsembleWorker_Base item;
}
