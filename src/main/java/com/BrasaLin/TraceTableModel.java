/*
 * Presents a Table_Abstract to a JTable through a row-index list: visible row n shows table row
 * rowIndices[n], so the list can filter or reorder rows without changing the table. Columns map
 * straight to table columns, and no cell is editable. Any failure, such as a null table or list,
 * is logged and answered with fallbackText or 0.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TraceTableModel extends AbstractTableModel
{
	/**
	 * Both this and rowIndices must be set before a JTable queries the model; while either is
	 * null, its count reads as 0.
	 */
	public Table_Abstract table = null;
	
	public ArrayList<Integer> rowIndices = null; //Keeps track of the indices to use for the table
	
	private static final String fallbackText = decode(new char[] {});
	final SummaryTab owner;
	
	protected TraceTableModel(SummaryTab owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	@Override
	public String getColumnName(int column) 
	{
		try
		{
			return this.table.column_name(column);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		return fallbackText;
	}
	
	@Override
	public int getRowCount() 
	{ 
		try
		{
			return this.rowIndices.size(); 
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		return 0;
	}

	@Override
	public int getColumnCount() 
	{ 
		try
		{
			return this.table.column_count(); 
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		return 0;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		try
		{
			int rowIndex = 0;
			
			// For example, with rowIndices [4, 9], row 1 reads table row 9; a row past the end of
			// the list throws and returns fallbackText.
			rowIndex = this.rowIndices.get(row);
			return this.table.getString(rowIndex, column);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
					
		return fallbackText;
	}
	
	/**
	 * Five-key XOR over the given array, keyed by index modulo 5; the result is interned.
	 */
	private static String decode(final char[] cs) {
		char[] charArray = cs;
		for (int length = cs.length, i = 0; length > i; ++i) {
			switch(i%5) {
			case 0: { charArray[i] ^= 'R'; break; }
			case 1: { charArray[i] ^= '5'; break; }
			case 2: { charArray[i] ^= 'T'; break; }
			case 3: { charArray[i] ^= 22; break; }
			default: { charArray[i] ^= '.'; }
			}
		}
		return new String(charArray).intern();
	}
}
