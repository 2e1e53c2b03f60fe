/*
 * Scroll-pane table that installs a TableDataModel bound to itself and widens columns 0 and 1 to
 * 400 and 800.
 */
package com.BrasaLin;

public class ColumnSizedTable extends TableScrollPane {
   public ColumnSizedTable() {
      try {
         this.table.setModel(new TableDataModel(this));
         this.setColumnWidth(0, 400);
         this.setColumnWidth(1, 800);
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }
}
