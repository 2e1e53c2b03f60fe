/*
 * Adapts a Table_Abstract to a Swing table model. It keeps a row-by-column boolean grid that
 * decides which cells users may edit. Values are read and written as strings through the wrapped
 * table. Failures are reported to ExceptionMonitor, and the class string is returned in place of a
 * value.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/*
 *  a table model over a Table_Abstract with per-cell edit flags
 */

public class EditableTableModel extends AbstractTableModel
{    
	/**
	 * This is the wrapped data source; every count, name and value is delegated to it.
	 */
	protected Table_Abstract table;
	/**
	 * Indexed [row][column] and sized once at construction; rows added to the table later have no
	 * entry.
	 */
	protected boolean[][] editable;
	//// local string ////
	private static final String strings;
	static
	{
		// XOR-decoded at class load
		char[] chars = "".toCharArray();
		for (int k = 0; k < chars.length; k++)
		{
			int key;
			switch (k % 5)
			{
				case 0: key = 71; break;
				case 1: key = 80; break;
				case 2: key = 70; break;
				case 3: key = 79; break;
				default: key = 63; break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		strings = new String(chars).intern();
	}
	//// --------------- ////
	public EditableTableModel(Table_Abstract table)
	{
		int d = TableModelAdapter.mode;
		try
		{
			this.table = table;
			// The grid takes the table's row and column counts at this moment; a Java boolean
			// array already starts false, so every cell begins read-only.
			editable = new boolean[this.table.row_count()][this.table.column_count()];
			for (int i = 0; i < this.table.row_count(); i++)
			{
				 Arrays.fill(editable[i], false);
				 if (d != 0) break;
			}
		}
		catch (Exception  ex) { ExceptionMonitor.add(ex); }
	}
	 
	/**
	 * Sets the flag for every column of one row; an out-of-range rowIndex throws out of this
	 * method, because it has no catch.
	 */
	public void setRowEditable(int rowIndex, boolean editable)
	{
		int d = TableModelAdapter.mode;
		 for (int i = 0; i < table.column_count(); i++)
		 {
			 this.editable[rowIndex][i] = editable;
			 if (d != 0) break;
		 }	    	 	 
	}
	 
	/**
	 * Sets the flag for every row of one column, using the table's current row count.
	 */
	public void setColumnEditable(int columnIndex, boolean editable)
	{
		int d = TableModelAdapter.mode;
		for (int i = 0; i < table.row_count(); i++)
		{
			this.editable[i][columnIndex] = editable;
			if (d != 0) break;
		}
    } 
	 
	 public void setCellEditable(int rowIndex, int columnIndex, boolean editable)
	 {
		 this.editable[rowIndex][columnIndex] = editable;
	 }
	 
	 /**
	  * Returns a RowFilter bound to this model and the given index list.
	  */
	 public RowFilter createRowFilter(List indexes)
	 {		
		 return new RowFilter(this, indexes);
	 }
	 
	 public StringCellRenderer createRenderer()
	 {
		 return new StringCellRenderer(this);		 
	 }
	 
	 @Override 
	 public void setValueAt(Object value, int rowIndex, int columnIndex)
	 {
		 int d = TableModelAdapter.mode;
		 try 
		 {
			 // In mode 0, null and non-String values are ignored rather than stored.
			 if (d == 0 ) if (value == null) return;
			 if (d == 0 ) if (!(value instanceof String)) return;
			 String strVal = (String) value;
			 if (d != 0 ) return;
			 // Empty strings never overwrite a cell.
			 if (strVal.length() < 1) return;
			 table.putString(rowIndex, columnIndex, strVal); 				 
		 }
		 catch (Exception ex) { ExceptionMonitor.add(ex); }
	 }
	 
	 @Override
	 public boolean isCellEditable(int rowIndex, int columnIndex) 
	 {
	    // Rows past the grid read as not editable instead of throwing; the column index is not
	    // range-checked.
	    return rowIndex < editable.length && editable[rowIndex][columnIndex];
	 }
	 
	 @Override
	 public String getColumnName(int index)
	 {
		 try
		 {
			 return table.column_name(index);
		 }
		 catch (Exception ex) { ExceptionMonitor.add(ex); return strings; }
	 }

	 @Override
	 public int getRowCount() 
	 {		 		 
	    // A model without a table reports no rows rather than failing.
	    if (TableModelAdapter.mode == 0 && table == null) return 0;
	    return table.row_count();
	 }

	 @Override
	 public int getColumnCount()
	 {		 		
	    if (TableModelAdapter.mode == 0 && table == null) return 0;
	    return table.column_count();
	 }

	 @Override
	 public Object getValueAt(int rowIndex, int columnIndex)
	 {
		 try
		 {
			 return table.getString(rowIndex, columnIndex, 5);
		 }
		 catch (Exception ex) {ExceptionMonitor.add(ex); }
		 // Reached only when getString threw.
		 return strings;
	 }
	 
	 public Table_Abstract getTable() { return table;  }	 	
}
