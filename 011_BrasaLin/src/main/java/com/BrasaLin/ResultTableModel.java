/*
 * Presents a Table_Abstract as a Swing table model: counts, column names and cell text come
 * straight from the table, and edits are written back as strings. A per-cell editable matrix
 * decides which cells the view lets the user edit; it is sized from the table when the model is
 * built and starts false everywhere. The set methods change it by row, by column or by cell. Read
 * failures are recorded with ExceptionMonitor and answered with errorText rather than thrown.
 * Factory methods hand this model to the combo editor and the two renderers.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel
{
   protected Table_Abstract table;
   protected boolean[][] editable;
   /**
    * Returned in place of a value or column name whenever reading the table throws.
    */
   private static final String errorText;

   static
   {
      // Decodes the XOR-masked fallback text.
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; ++i)
      {
         int mask;
         // The mask cycles with period five over character positions, so position 5 reuses the
         // mask of position 0.
         switch (i % 5)
         {
            case 0:
               mask = 87;
               break;
            case 1:
               mask = 23;
               break;
            case 2:
               mask = 24;
               break;
            case 3:
               mask = 41;
               break;
            default:
               mask = 117;
               break;
         }
         chars[i] = (char)(chars[i] ^ mask);
      }
      // Interned once in the class initializer, so every failed read returns the same instance.
      errorText = new String(chars).intern();
   }
   
   //----------------------------------------------------------------------------------------------
   public ResultTableModel(Table_Abstract table)
   {
      super();
      try
      {
         this.table = table;
         // Sized once from the row and column counts at construction; rows the table gains later
         // have no entry and read as not editable.
         editable = new boolean[this.table.row_count()][this.table.column_count()];
         for (int row = 0; row < this.table.row_count(); ++row)
         {
            Arrays.fill(editable[row], false);
         }
      }
      catch(Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }
   
   //----------------------------------------------------------------------------------------------
   public void setRowEditable(int row, boolean isEditable)
   {
      // row must be below the row count captured at construction, or the array access throws; this
      // method does not catch it.
      for (int col = 0; col < table.column_count(); ++col)
      {
         editable[row][col] = isEditable;
      }
   }
   
   //----------------------------------------------------------------------------------------------
   public void setColumnEditable(int col, boolean isEditable)
   {
      // Loops over the table's current row count, which must not exceed the rows captured at
      // construction.
      for (int row = 0; row < table.row_count(); ++row)
      {
         editable[row][col] = isEditable;
      }
   }
   
   //----------------------------------------------------------------------------------------------
   public void setCellEditable(int row, int col, boolean isEditable)
   {
      // Both indexes must fall inside the matrix built by the constructor; nothing here checks
      // them.
      editable[row][col] = isEditable;
   }
   
   //----------------------------------------------------------------------------------------------
   public ComboCellEditor createFilter(List matchSet)
   {
      // Each factory gives the new editor or renderer this model, so it works against the same
      // table.
      return (new ComboCellEditor(this, matchSet));
   }
   
   //----------------------------------------------------------------------------------------------
   public StringCellRenderer createExporter()
   {
      return (new StringCellRenderer(this));
   }
  
   //----------------------------------------------------------------------------------------------
   public BoldCellRenderer createRenderer()
   {
      return (new BoldCellRenderer(this));
   }
   
    
   //----------------------------------------------------------------------------------------------
   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex)
   {
      try
      {
         // Null, non-String and empty-string values are dropped silently, so setting an empty
         // value through the editor leaves the cell's old content.
         if (aValue == null)
         {
            return;
         }
         if (!(aValue instanceof String))
         {
            return;
         }
         String value = (String)aValue;
         if (value.length() < 1)
         {
            return;
         }
         
         table.putString(rowIndex, columnIndex, value);
      }
      catch(Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }
   
   //----------------------------------------------------------------------------------------------
   @Override
   public boolean isCellEditable(int row, int col)
   {
      // Rows past the matrix read as not editable; the column is not range-checked, so col must be
      // below the column count captured at construction.
      return (row < editable.length && editable[row][col]);
   }
   
   //----------------------------------------------------------------------------------------------
   @Override
   public String getColumnName(int columnIndex)
   {
      try
      {
         return (table.column_name(columnIndex));
      }
      catch(Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
      return (errorText);
   }
   
   //----------------------------------------------------------------------------------------------
   @Override
   public int getRowCount()
   {
      // A null table reports zero rows and zero columns, so the view shows an empty grid.
      return (table == null ? 0 : table.row_count());
   }

   //----------------------------------------------------------------------------------------------
   @Override
   public int getColumnCount()
   {
      return (table == null ? 0 : table.column_count());
   }

   //----------------------------------------------------------------------------------------------
   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      try
      {
         return (table.getString(rowIndex, columnIndex, 5));
      }
      catch(Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
      return (errorText);
   }
	
	//----------------------------------------------------------------------------------------------
	public Table_Abstract getTable()
	{
		return (table);
	}


}
