/*
 * Provides a read-only Swing table view of a Table_Abstract in which view row n shows table row
 * rowIndices.get(n), so the view can show a subset of the table's rows or reorder them. Column
 * names and the column count come straight from the table. Both table and rowIndices are public
 * and start null, so callers must set them. Until they do, each getter logs the exception and
 * returns 0 or the placeholder.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * A table model that tracks row indices.
 */
public class RowIndexTableModel extends AbstractTableModel
{
	final SummaryTab owner;
	public Table_Abstract table;
	
	protected RowIndexTableModel(SummaryTab owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public boolean isCellEditable(int x, int y)
	{
		return false;
	}
	
	@Override
	public String getColumnName(int column)
	{
		try
		{
			return table.column_name(column);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return placeholder;
		}
	}
	
	@Override
	public int getRowCount()
	{
		try
		{
			return rowIndices.size();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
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
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return 0;
		}
	}
	
	/**
	 * x is the view row and y the column. For example, with rowIndices [7, 3, 9], row 2 reads
	 * table row 9.
	 */
	@Override
	public Object getValueAt(int x, int y)
	{
		try
		{
			int tableRow = rowIndices.get(x);
			return table.getString(tableRow, y);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return placeholder;
		}
	}
	
	public ArrayList<Integer> rowIndices;
	private static final String placeholder;
	static
	{
		// The placeholder is built by XOR-ing each character with a five-value repeating key.
		char chars[] = "".toCharArray();
		for(int i = 0; i < chars.length; i++)
			chars[i] ^= i % 5 == 0 ? 124 : i % 5 == 1 ? 11 : i % 5 == 2 ? 47 : i % 5 == 3 ? 34 : 115;
		placeholder = new String(chars).intern();
	}
}
