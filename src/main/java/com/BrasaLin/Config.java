package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

/**
 * The two tables a column view reads side by side (the base table and the data table) and the
 * setting that says which row is current and which of the two tables it belongs to
 * (TableColumnView's source).
 */
public class Config
{
	protected Table_Abstract baseTable;
	protected Table_Abstract dataTable;
	protected ItemSetting settings = new ItemSetting();

	public Config(Table_Abstract baseTable, Table_Abstract dataTable)
	{
		this.baseTable = baseTable;
		this.dataTable = dataTable;
	}

	public Table_Abstract getBaseTable() { return baseTable; }

	public Table_Abstract getDataTable() { return dataTable; }

	/** The current row and whether it is a row of the data table (visible) or of the base table. */
	public ItemSetting getSettings() { return settings; }

	public int getBaseRowCount() { return baseTable == null ? 0 : baseTable.getRowCount(); }

	public int getDataRowCount() { return dataTable == null ? 0 : dataTable.getRowCount(); }
}
