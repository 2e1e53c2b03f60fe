package com.BrasaLin;

import com.ErrorLog;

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
      ErrorLog.log(e);
    }
  }
}
