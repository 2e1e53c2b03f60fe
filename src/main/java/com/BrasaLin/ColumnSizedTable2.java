/*
 * Sets up the table with a ColumnSizedTable2Model bound to it, the first column 400 wide and the
 * second 800.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnSizedTable2
  extends ColumnSizedTable {

  public ColumnSizedTable2() {

    super();
    try {
    table.setModel(new ColumnSizedTable2Model(this));
    setColumnWidth(0, 400);
    setColumnWidth(1, 800);
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
}
