/*
 * Serves a read-only Swing table over a DataTable2. rowIndices maps each displayed row to a record
 * index in columns, so reordering or filtering rows only changes that list. Column names, column
 * counts and values all come from columns. Each accessor logs any exception and falls back to zero
 * or the decoded text, so a model whose fields are not yet assigned still shows as an empty table.
 */
package com.BrasaLin;

import com.DataTable2;
import com.ErrorLog;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class RecordTableModel extends AbstractTableModel {
   public ArrayList<Integer> rowIndices;
   public DataTable2 columns;
   final RowOwner owner;
   private static final String emptyText;

   // The text is stored XOR-encoded and decoded once when the class loads.
   static {
      char[] chars = "".toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
         int key;
         switch (pos % 5) {
            case 0:
               key = 107;
               break;
            case 1:
               key = 113;
               break;
            case 2:
               key = 56;
               break;
            case 3:
               key = 39;
               break;
            default:
               key = 98;
               break;
         }
         chars[pos] = (char) (chars[pos] ^ key);
      }
      emptyText = new String(chars).intern();
   }

   protected RecordTableModel(RowOwner owner) {
      // rowIndices and columns are not set here, and the caller must assign them before the table
      // reads the model.
      this.owner = owner;
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      return false;
   }

   @Override
   public String getColumnName(int column) {
      try {
         return this.columns.getColumnName(column);
      } catch (Exception e) {
         ErrorLog.report(e);
         return emptyText;
      }
   }

   @Override
   public int getRowCount() {
      try {
         return this.rowIndices.size();
      } catch (Exception e) {
         ErrorLog.report(e);
         return 0;
      }
   }

   @Override
   public int getColumnCount() {
      try {
         return this.columns.getColumnCount();
      } catch (Exception e) {
         ErrorLog.report(e);
         return 0;
      }
   }

   @Override
   public Object getValueAt(int row, int column) {
      try {
         // The row is translated through rowIndices first; with rowIndices [7, 2], table row 1
         // shows record 2 in the given column.
         int recordIndex = this.rowIndices.get(row);
         return this.columns.getValue(recordIndex, column);
      } catch (Exception e) {
         // An index out of range in either list lands here, and the cell shows the decoded
         // fallback text.
         ErrorLog.report(e);
         return emptyText;
      }
   }
}
