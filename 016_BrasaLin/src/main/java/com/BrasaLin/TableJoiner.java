package com.BrasaLin;

import com.ChunkCache;
import com.ColumnType;
import com.DataTable2;
import com.DefaultTableModel;
import com.ErrorLog;

/**
 * Helper class to combine two DataTable instances into a result table
 * Matches based on selected columns
 * Resulting table will contain primary key and secondary key
 * Group information in inlcuded to allow grouping on either side
 */
public class TableJoiner
{
	/**
	 * Create class instance with primary
	 * @param primary Primary table
	 * @param secondary Secondary table
	 * @param stringTable String table for string lookup
	 */
	public TableJoiner(DataTable2 primary, DataTable2 secondary, ChunkCache<String> stringTable)
	{
		try
		{
			stringPool = stringTable;
			primaryTable = primary;
			secondaryTable = secondary;
			
			resultTable = new DefaultTableModel();
			resultTable.setTableName(strings[11]);
			
			int primaryKey = resultTable.addColumn(strings[15], ColumnType.Int);
			int primaryValue = resultTable.addColumn(strings[2], ColumnType.Int);
			int primaryGroup = resultTable.addColumn(strings[1], ColumnType.Int);
			int secondaryKey = resultTable.addColumn(strings[14], ColumnType.Text);
			int secondaryValue = resultTable.addColumn(strings[7], ColumnType.Int);
			int secondaryGroup = resultTable.addColumn(strings[6], ColumnType.Text);
			int group = resultTable.addColumn(strings[0], ColumnType.Int);
			
			if (primaryTable.hasColumn(strings[2]) == false)
			{
				message = strings[3];
				return;
			}
			else if (secondaryTable.hasColumn(strings[5]) == false)
			{
				message = strings[9];
				return;
			}
			
			firstColumn = primaryTable.getColumnIndex(strings[2]);
			fourthColumn = secondaryTable.getColumnIndex(strings[5]);
			this.secondColumn = -9999;
			this.fifthColumn = -9999;
			
			if (primaryTable.hasColumn(strings[1]))
			{
				if (secondaryTable.hasColumn(strings[17]))
				{
					this.secondColumn = primaryTable.getColumnIndex(strings[1]);
					this.fifthColumn = secondaryTable.getColumnIndex(strings[17]);
				}
				else
				{
					message = strings[13];
					return;
				}
			}
			leftColumn = -9999;
			this.thirdColumn = -9999;
			
			if (primaryTable.hasColumn(strings[15]))
			{
				if (secondaryTable.hasColumn(strings[12]) == false)
				{
					message = strings[10];
					return;
				}
				leftColumn= primaryTable.getColumnIndex(strings[15]);
				this.thirdColumn = secondaryTable.getColumnIndex(strings[12]);
			}
			int leftValue = primaryTable.getColumnIndex(strings[8]);
			int rightValue = primaryTable.getColumnIndex(strings[16]);
			
			// Build a hash of primary values, passID, and circuit to their row number
			for (int row = 0; row < primaryTable.getRowCount(); row++)
			{
				int passID = 0;
				int leftValueID = 0;
				int id = primaryTable.getInt(row, firstColumn);
				if (secondColumn >= 0)
					passID = primaryTable.getInt(row, secondColumn);
				if (leftColumn >= 0)
					leftValueID = primaryTable.getInt(row, leftColumn);
				
				if (intMap.containsKey(leftValueID, id, passID))
				{
					// Key already present: add a result row pairing the earlier row with this one
					int primr = intMap.get(leftValueID, id, passID);
					int valueID = primaryTable.getInt(primr, rightValue);
					int left = primaryTable.getInt(primr, leftValue);
					String leftName = stringPool.get(valueID);
					int rightID = primaryTable.getInt(row, rightValue);
					int rightValueID = primaryTable.getInt(row, leftValue);
					String rightName = stringPool.get(rightID);
					int addRow = resultTable.addRow();
					resultTable.setInt(addRow, primaryKey, leftValueID);
					resultTable.setInt(addRow, primaryValue, id);
					resultTable.setInt(addRow, primaryGroup, passID);
					resultTable.setText(addRow, secondaryKey, rightName);
					resultTable.setInt(addRow, secondaryValue, rightValueID);
					resultTable.setText(addRow, secondaryGroup, leftName);
					resultTable.setInt(addRow, group, left);
				}
				else
				{
					intMap.put(new Integer(row), leftValueID, id, passID);
				}
			}
			
			int key = secondaryTable.getColumnIndex(strings[4]);
			
			// Build hash of id to circuit and row
			for (int row = 0; row < secondaryTable.getRowCount(); row++)
			{
				int groupID = secondaryTable.getInt(row, key);
				if (groups.containsKey(groupID) == false)
				{
					IndexList2 newList = new IndexList2(groupID);
					groups.put(newList, groupID);
				}
				int id = secondaryTable.getInt(row, fourthColumn);
				int passID = 0;
				int leftValueID1 = 0;
				if (fifthColumn >= 0)
					passID = secondaryTable.getInt(row, fifthColumn);
				if (thirdColumn >= 0)
					leftValueID1 = secondaryTable.getInt(row, thirdColumn);
				if (intMap.containsKey(leftValueID1, id, passID))
				{
					IndexList2 gvals = groups.get(groupID);
					gvals.Values.add(row);
					gvals.Count = intMap.get(leftValueID1, id, passID);
				}
			}
			
			loaded = true;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Is True if join was successful
	 * @return
	 */
	public boolean isLoaded()
	{
		return loaded;
	}
	/**
	 * Message or reason if error occured
	 * @return
	 */
	public String getMessage()
	{
		return message;
	}
	
	/**
	 * Datatable containing a line of join data
	 * includes passID from both Stations 
	 * as well as group or result value
	 * @return
	 */
	public DataTable2 getResultTable()
	{
		return resultTable;
	}
	
	/**
	 * Helper hash to get group information
	 * @return 
	 */
	public ChunkCache<IndexList2> getGroups()
	{
		return groups;
	}
	
	// Datatables tied to joiner
	protected boolean loaded = false;
	protected String message = "";
	protected DataTable2 primaryTable;
	protected DataTable2 secondaryTable;
	protected DataTable2 resultTable;
	
	// Columns to compare in primary/secondary to make a complete row
	protected int leftColumn = -9999;
	protected int firstColumn = -9999;
	protected int secondColumn = -9999;
	protected int thirdColumn = -9999;
	protected int fourthColumn = -9999;
	protected int fifthColumn = -9999;
	
	// Hash list to store primary table IDs
	protected ChunkCache<Integer> intMap = new ChunkCache<Integer>();
	
	// Hash list of group circuit to row in secondaryTable
	protected ChunkCache<IndexList2> groups = new ChunkCache<IndexList2>();
	
	// String array to retrieve strings from 
	protected ChunkCache<String> stringPool;

	private static String[] strings;

		static {
			String[] values = new String[18];
			int index = 0;
			String value = "";
			int state = -1;
			for (;;) {
				// XOR-decode the current entry
				char[] chars = value.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					switch (i % 5) {
					case 0:
						key = 21;
						break;
					case 1:
						key = 15;
						break;
					case 2:
						key = 94;
						break;
					case 3:
						key = 46;
						break;
					default:
						key = 107;
						break;
					}
					chars[i] = (char) (chars[i] ^ key);
				}
				value = new String(chars).intern();
				switch (state) {
				case 0:
					values[index] = value;
					state = 1;
					index = 2;
					value = "";
					continue;
				case 1:
					values[index] = value;
					state = 2;
					index = 3;
					value = "";
					continue;
				case 2:
					values[index] = value;
					state = 3;
					index = 4;
					value = "";
					continue;
				case 3:
					values[index] = value;
					state = 4;
					index = 5;
					value = "";
					continue;
				case 4:
					values[index] = value;
					state = 5;
					index = 6;
					value = "";
					continue;
				case 5:
					values[index] = value;
					state = 6;
					index = 7;
					value = "";
					continue;
				case 6:
					values[index] = value;
					state = 7;
					index = 8;
					value = "";
					continue;
				case 7:
					values[index] = value;
					state = 8;
					index = 9;
					value = "";
					continue;
				case 8:
					values[index] = value;
					state = 9;
					index = 10;
					value = "";
					continue;
				case 9:
					values[index] = value;
					state = 10;
					index = 11;
					value = "";
					continue;
				case 10:
					values[index] = value;
					state = 11;
					index = 12;
					value = "";
					continue;
				case 11:
					values[index] = value;
					state = 12;
					index = 13;
					value = "";
					continue;
				case 12:
					values[index] = value;
					state = 13;
					index = 14;
					value = "";
					continue;
				case 13:
					values[index] = value;
					state = 14;
					index = 15;
					value = "";
					continue;
				case 14:
					values[index] = value;
					state = 15;
					index = 16;
					value = "";
					continue;
				case 15:
					values[index] = value;
					state = 16;
					index = 17;
					value = "";
					continue;
				case 16:
					values[index] = value;
					strings = values;
					break;
				default:
					values[index] = value;
					state = 0;
					index = 1;
					value = "";
					continue;
				}
				break;
			}
		}
}
