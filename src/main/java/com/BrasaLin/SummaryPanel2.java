/*
 * Scroll pane whose table uses a ColumnSizedTableModel bound to this pane, with columns 0 and 1
 * set to 400 and 800.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SummaryPanel2 extends TableScrollPane
{
  public SummaryPanel2()
  {
    try
    {
      table.setModel(new ColumnSizedTableModel(this));
      setColumnWidth(0, 400);
      setColumnWidth(1, 800);
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }
}
