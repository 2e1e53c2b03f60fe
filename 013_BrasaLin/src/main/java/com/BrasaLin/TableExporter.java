/*
 * Copies rows from a dataset's table into a shared source table, keeping at most one source row
 * per grid id across calls. The constructor adds two Int columns to the source. Each exportRows
 * call adds three Int columns to the dataset table and maps that group's columns onto new source
 * columns. It then walks the items and writes the resolved id back into each row. idMap, keyMap
 * and nextKey persist between calls, so grid ids stay unique for the life of the exporter, and
 * failures are logged and swallowed.
 */
package com.BrasaLin;

import com.Cache;
import com.Column;
import com.ColumnType;
import com.Counter;
import com.DataTable;
import com.DataTable2;
import com.Dataset;
import com.ErrorLog;
import com.IndexMap;
import com.Row;

public class TableExporter
{
	public DataTable source; 							
	public int rowLimit = 1000;				
	public int keyColumn;								
	public int valueColumn;								
	/**
	 * Maps a grid id to the source row created for it, and is filled only when a new source row is
	 * added.
	 */
	protected Cache<Integer> keyMap = new Cache<Integer>();					
	protected Counter buffer = new Counter(1);				
	protected IndexMap store = new IndexMap();						
	protected boolean flag;								
	protected Cache<Integer> idMap = new Cache<Integer>(); 		
	/**
	 * Next grid id to hand out when flag is false; it starts at 1, so assigned ids run 1, 2, 3 and
	 * so on.
	 */
	protected int nextKey = 1;          							
	/**
	 * Parallel arrays indexed by copy slot: columnIndexes holds the source column, columnTypes the
	 * dataset column read from, and columnKinds its type; they start at 60 slots and can grow in
	 * exportRows.
	 */
	protected int[] columnIndexes = new int[60]; 					
	protected int[] columnTypes = new int[60]; 						
	protected ColumnType[] columnKinds = new ColumnType[60];	
	/**
	 * When true, rows are copied even if the process column holds a value other than 1.
	 */
	public boolean done = false;												
	private static final String[] keys = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	
	public TableExporter(DataTable source, boolean flag)
	{
		try
		{
			this.flag = flag;
			this.source = source;
			keyColumn = this.source.addColumn(keys[0], ColumnType.Int);
			valueColumn = this.source.addColumn(keys[1], ColumnType.Int);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	
	public void exportRows(Dataset ds)
	{
		try
		{
			DataTable2 table2 = ds.getTable();
			// -9999 marks a column that was not looked up.
			int indexColId = -9999;
			int indexColOid = -9999;

			if (this.flag)
			{
				// With flag set, grid ids are read from an existing column, so a table without
				// that column is skipped entirely.
				if (!table2.hasColumn(keys[1], keys[1]))
					return;
			}
			else
			{
				indexColId = table2.indexOf(keys[1], keys[4]);
				indexColOid = table2.indexOf(keys[1], keys[5]);
			}

			int indexGridOid = table2.indexOf(keys[3], keys[7]);
			int indexOid = table2.indexOf(keys[3], keys[6]);
			int processColumn = -9999;
			// The process column is optional; when it is absent, processFlag stays 1 and every row
			// counts as selected.
			if (ds.getTable().hasColumn(keys[3], keys[2]))
				processColumn = ds.getTable().indexOf(keys[3], keys[2]);

			int outOid = table2.addColumn(keys[1], keys[1], ColumnType.Int);
			int gId = table2.addColumn(keys[1], keys[0], ColumnType.Int);
			int gridOid = table2.addColumn(keys[3], keys[0], ColumnType.Int);

			int idx = columnIndexes.length;
			// Resizes to the column count plus 10 so each matching column has a slot; the old
			// contents are dropped, and the loop below refills them.
			if (idx < table2.getColumnCount())
			{
				columnIndexes = new int[table2.getColumnCount() + 10];
				columnTypes = new int[table2.getColumnCount() + 10];
				columnKinds = new ColumnType[table2.getColumnCount() + 10];
			}

			int i = 0;
			// i ends as the number of matched columns and bounds the copy loop further down.
			for (int c = 0; c < table2.getColumnCount(); ++c)
			{
				Column column = table2.getColumn(c);
				if (column.group.equalsIgnoreCase(keys[1]))
				{
					columnTypes[i] = column.index;
					columnKinds[i] = column.type;
					columnIndexes[i] = source.addColumn(column.name, column.type);
					i++;
				}
			}

			for (int j = 0; j < ds.getItemCount(); ++j)
			{
				Row row = ds.getItem(j).getRow();
				int gridId;

				if (flag)
				{
					gridId = row.getInt(outOid);
				}
				else
				{
					// Each distinct id/oid pair gets its own sequential grid id
					int id = row.getInt(indexColId);
					int oid = row.getInt(indexColOid);

					if (idMap.containsPair(id, oid))
					{
						gridId = (Integer) idMap.getPair(id, oid);
					}
					else
					{
						gridId = nextKey;
						idMap.putPair(new Integer(gridId), id, oid);
						nextKey++;
					}

					row.setInt(outOid, gridId);
				}

				int processFlag = 1;

				if (processColumn >= 0)
				{
					processFlag = row.getInt(processColumn);
				}

				int targetId = -9999;

				// Unselected rows keep targetId at -9999, which is still written back at the end.
				if (done || processFlag == 1)
				{
					// A grid id seen before, in this call or an earlier one, reuses the key stored
					// on its existing source row instead of adding a second row.
					if (keyMap.containsKey(gridId))
					{
						int existingRow = (Integer) keyMap.get(gridId);
						targetId = source.getInt(existingRow, keyColumn);
						row.setInt(gridOid, targetId);
					}
					else
					{
						targetId = gridId;
						int newRow = source.addRow();

						for (int k = 0; k < i; ++k)
						{
							// Int and Short columns are copied as ints, and every other type goes
							// through getDouble.
							if (columnKinds[k] == ColumnType.Int || columnKinds[k] == ColumnType.Short)
							{
								int ii = row.getInt(columnTypes[k]);
								source.setInt(newRow, columnIndexes[k], ii);
							}
							else
							{
								double dd = row.getDouble(columnTypes[k]);
								source.setDouble(newRow, columnIndexes[k], dd);
							}
						}

						// Both new columns get the grid id, so a later lookup through keyMap
						// returns the grid id itself as the key.
						source.setInt(newRow, keyColumn, targetId);
						source.setInt(newRow, valueColumn, gridId);

						keyMap.put(new Integer(newRow), gridId);
						rowLimit += 1;
					}
				}

				// Writes the resolved id into both added columns, for selected and unselected rows
				// alike.
				row.setInt(gridOid, targetId);
				row.setInt(gId, targetId);
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	// Strings are stored XOR-encoded and decoded on class load
	private static String decode(String encoded)
	{
		// XORs each character with one of five key values chosen by index modulo 5, so index 0 and
		// index 5 share a key; XOR undoes itself, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 90;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 72;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
