/*
 * Presents a read-only Swing table view of a subset of a Table_Abstract's rows. rowIndices maps
 * each visible row to a row of table, while column names and the column count come straight from
 * table. Both public fields must be set before the view queries the model. Any exception,
 * including a null field or an out-of-range index, is recorded and answered with zero rows or
 * columns or with errorValue.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class FilteredTableModel extends AbstractTableModel
{
	//--- public member variables
	public ArrayList<Integer>
		rowIndices;
	public Table_Abstract
		table;
	//--- member fields
	final StatisticsPanel2
		owner;
	//--- protected constructors
	protected FilteredTableModel(StatisticsPanel2 owner)
	{
		super();
		this.owner
			= owner;
	}
	//--- public override methods
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
	public String getColumnName(int column)
	{
		try
		{
			return table.column_name(column);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return errorValue;
	}
	public int getRowCount()
	{
		try
		{
			return rowIndices.size();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return 0;
	}
	public int getColumnCount()
	{
		try
		{
			return table.column_count();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return 0;
	}
	/**
	 * With rowIndices [5, 9, 14], view row 2 reads underlying row 14.
	 */
	public Object getValueAt(int row, int column)
	{
		try
		{
			int rowIndex
				= rowIndices.get(row);
			return table.getString(rowIndex, column);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return errorValue;
	}
	//--- private global string variables
	private static final String
		errorValue
			= 
			"";
}
