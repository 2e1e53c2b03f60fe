/*
 * Holds the shared state of a data view: a button, a centred status label, a table scroll pane, an
 * empty in-memory table, title strings and the owning window. All of it is set in the constructor,
 * which may also raise a shared instance counter.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;

public class DataViewBase
{


  // GLOBALS


  // user interface labels
  private static final String buttonText = "";

  // user interface objects
  public JButton actionButton;
  public JLabel statusLabel;
  public TableScrollPane viewState;

  // table data
  public Table_Abstract table;

  // other
  public boolean ready;
  public String title;
  public String subtitle;
  /**
   * The owning window is set once and cannot be replaced.
   */
  final ParentWindow parentWindow;


  // SETUP


  protected DataViewBase(ParentWindow parentWindow)
  {
    // The counter is read from AppContext before any field is set, and written back only if
    // counting is on.
    int count = AppContext.instanceCount;

    this.parentWindow = parentWindow;

    ready = false;
    title = "";
    subtitle = "";
    viewState = new TableScrollPane();
    actionButton = new JButton(buttonText);
    statusLabel = new JLabel("", JLabel.CENTER);
    table = new Table_Memory();

    // update the shared instance counter when counting is enabled
    if (AppContext2.countInstances != 0)
    {
      count++;
      AppContext.instanceCount = count;
    }

  }


}
