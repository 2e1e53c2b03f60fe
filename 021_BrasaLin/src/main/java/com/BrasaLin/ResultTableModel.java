/*
 * Presents a table in a Swing table model whose visible rows are a chosen subset: view row i shows
 * table row rowIndices.get(i), while column names and the column count come straight from the
 * table. Callers must set both public fields before the view queries the model. Any failure is
 * reported to the exception monitor and answered with a zero count or the default text.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel
{
	public Table_Abstract table;
	public ArrayList<Integer> rowIndices;
	final OwnerModel owner;
	private static final String defaultText;

	static
	{
		// XOR-decoded with a repeating five-value key
		char[] chars = "".toCharArray();
		int[] key = { 10, 84, 26, 65, 116 };
		for (int pos = 0; pos < chars.length; pos++)
			chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
		defaultText = new String(chars).intern();
	}
	
	protected ResultTableModel(OwnerModel owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public boolean isCellEditable(int row, int col)
	{ 
		// The view is read-only, so every cell reports itself as not editable.
		return false; 
	}
	
	@Override
	public String getColumnName(int col)
	{
		try
		{
			return table.column_name(col);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return defaultText;
		}
	}

	@Override
	public int getRowCount()
	{
		try
		{
			return rowIndices.size();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return 0;
		}
	}

	@Override
	public int getColumnCount()
	{
		try
		{
			return table.column_count();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return 0;
		}
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		try
		{
			// Maps the view row to a table row. For example, with rowIndices [4, 9], view row 1
			// reads table row 9 in column col. A row outside rowIndices throws, and the default
			// text is returned instead.
			int rowIndex = rowIndices.get(row);
			return table.getString(rowIndex, col);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}

		return defaultText;
	}
}
