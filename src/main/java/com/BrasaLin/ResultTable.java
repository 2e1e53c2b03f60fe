/*
 * Finds rows of a source table that share the same three-integer key and writes each repeat into a
 * new in-memory result table. The constructor first resolves column indexes, checks that required
 * columns exist, and sets the optional key parts to 0 when their columns are absent. It then scans
 * the source rows once, storing the first row index seen for each key in lookupMap. Each later row
 * with that key becomes a result row pairing its values with those of the first row. findBestRow
 * then searches the lookup table for a row whose range covers a value and reads lookupMap with a
 * key derived from that row.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class ResultTable {
	protected boolean valid;
	protected String errorMessage;
	/**
	 * sourceTable is scanned for repeated keys, lookupTable supplies columns and ranges for
	 * findBestRow, and resultTable receives the output rows.
	 */
	protected Table_Abstract sourceTable;
	protected Table_Abstract lookupTable;
	protected Table_Abstract resultTable;
	/**
	 * firstRow, rowOffset and minIndex are column indexes in sourceTable; the other index fields
	 * refer to lookupTable; -9999 means unresolved or absent.
	 */
	protected int firstRow;
	protected int rowOffset;
	protected int minIndex;
	protected int secondaryIndex;
	protected int valueColumn;
	protected int labelColumn;
	protected int extraIndex;
	protected int primaryIndex;
	protected int secondIndex;
	protected int thirdIndex;
	/**
	 * Maps a key of three ints to the first source row index holding it.
	 */
	protected HashMap_Integers<Integer> lookupMap;
	/**
	 * Turns integer label ids from the source table into text for the result rows.
	 */
	protected HashMap_Integers<String> labels;
	
	/**
	 * Ret valid.
	 * @return boolean
	 */
	public boolean isValid()
	{
		return valid;
	}
	
	/**
	 * Ret errorMessage.
	 * @return String
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	/**
	 * Ret resultTable.
	 * @return Table_Abstract
	 */
	public Table_Abstract getResultTable()
	{
		return resultTable;
	}
	
	/**
	 * Find best row.
	 * @param matchRows ArrayList<Integer>
	 * @param expectedValue int
	 * @return int
	 */
	public int findBestRow(ArrayList<Integer> matchRows, int expectedValue)
	{
		try
		{
			// Only the first row whose range covers the value decides the result; later matching
			// rows are never examined.
			for (int row : matchRows)
			{
				int key0 = lookupTable.getInt(row, this.primaryIndex);
				int key1 = lookupTable.getInt(row, this.secondIndex);
				int key2 = lookupTable.getInt(row, this.thirdIndex);
				int key3 = 0;
				
				// Optional key parts default to 0, matching the 0 the constructor uses when the
				// source column is absent, so both sides build keys the same way.
				if (this.secondaryIndex >= 0)
					key3 = lookupTable.getInt(row, this.secondaryIndex);
			
				int subIndex0 = 0;
				
				if (this.extraIndex >= 0)
					subIndex0 = lookupTable.getInt(row, this.extraIndex);
				
				// Only rows whose range covers the value and whose third key is at most 1 are used
				if (expectedValue < key0 || expectedValue > key1 || key2 > 1)
					continue;
				
				// Example: range 10 to 20, value column 100, expected value 13 gives 100 + (13 −
				// 10) = 103.
				int subIndex1 = lookupTable.getInt(row, this.valueColumn) + (expectedValue - key0);
				
				boolean cont = lookupMap.contains(key3, subIndex1, subIndex0);
				
				// A covering row whose key is not in the map ends the search with -9999 rather
				// than trying further rows.
				if (!cont)
					return -9999;
				else
				{
					Integer key5 = lookupMap.get(key3, subIndex1, subIndex0);
					return key5.intValue();
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		// -9999 is also returned when no row covers the value, when the list is empty, or after an
		// exception.
		return -9999;
	}
	
	private static final String[] strings;
	
	/**
	 * Fills all 22 slots in order with the same scheme: each pass XORs every character with a
	 * five-value repeating key and stores the result.
	 */
	static
	{
		strings = new String[22];
		int c = -1;
		int p = 0;
		String s = "";
		
		while (true)
		{
			int k = c;
			char[] m = s.toCharArray();
			int len = m.length;
			
			for (char x = 0; x < len; x++)
			{
				char cur = m[x];
				int val = 0;
				
				switch (x % 5)
				{
					case 0:
						val = 26;
						break;
					case 1:
						val = 61;
						break;
					case 2:
						val = 2;
						break;
					case 3:
						val = 118;
						break;
					default:
						val = 74;
						break;
				}
				
				m[x] = (char)(cur ^ val);
			}
			
			String encoded = new String(m).intern();
			
			// State -1 takes the default branch and writes slot 0; states 0 to 19 write slots 1 to
			// 20, and state 20 writes slot 21 and ends the loop.
			switch (k)
			{
				case 0:
					ResultTable.strings[p] = encoded;
					p = 2;
					s = "";
					c = 1;
					continue;
				case 1:
					ResultTable.strings[p] = encoded;
					p = 3;
					s = "";
					c = 2;
					continue;
				case 2:
					ResultTable.strings[p] = encoded;
					p = 4;
					s = "";
					c = 3;
					continue;
				case 3:
					ResultTable.strings[p] = encoded;
					p = 5;
					s = "";
					c = 4;
					continue;
				case 4:
					ResultTable.strings[p] = encoded;
					p = 6;
					s = "";
					c = 5;
					continue;
				case 5:
					ResultTable.strings[p] = encoded;
					p = 7;
					s = "";
					c = 6;
					continue;
				case 6:
					ResultTable.strings[p] = encoded;
					p = 8;
					s = "";
					c = 7;
					continue;
				case 7:
					ResultTable.strings[p] = encoded;
					p = 9;
					s = "";
					c = 8;
					continue;
				case 8:
					ResultTable.strings[p] = encoded;
					p = 10;
					s = "";
					c = 9;
					continue;
				case 9:
					ResultTable.strings[p] = encoded;
					p = 11;
					s = "";
					c = 10;
					continue;
				case 10:
					ResultTable.strings[p] = encoded;
					p = 12;
					s = "";
					c = 11;
					continue;
				case 11:
					ResultTable.strings[p] = encoded;
					p = 13;
					s = "";
					c = 12;
					continue;
				case 12:
					ResultTable.strings[p] = encoded;
					p = 14;
					s = "";
					c = 13;
					continue;
				case 13:
					ResultTable.strings[p] = encoded;
					p = 15;
					s = "";
					c = 14;
					continue;
				case 14:
					ResultTable.strings[p] = encoded;
					p = 16;
					s = "";
					c = 15;
					continue;
				case 15:
					ResultTable.strings[p] = encoded;
					p = 17;
					s = "";
					c = 16;
					continue;
				case 16:
					ResultTable.strings[p] = encoded;
					p = 18;
					s = "";
					c = 17;
					continue;
				case 17:
					ResultTable.strings[p] = encoded;
					p = 19;
					s = "";
					c = 18;
					continue;
				case 18:
					ResultTable.strings[p] = encoded;
					p = 20;
					s = "";
					c = 19;
					continue;
				case 19:
					ResultTable.strings[p] = encoded;
					p = 21;
					s = "";
					c = 20;
					continue;
				case 20:
					ResultTable.strings[p] = encoded;
					break;
				default:
					ResultTable.strings[p] = encoded;
					p = 1;
					s = "";
					c = 0;
					continue;
			}
			
			break;
		}
	}
	
	/**
	 * Constructor.
	 * @param sourceTable Table_Abstract
	 * @param lookupTable Table_Abstract
	 * @param labels HashMap_Integers<String>
	 */
	public ResultTable(Table_Abstract sourceTable, Table_Abstract lookupTable, HashMap_Integers<String> labels)
	{
		// Defaults are set before the try block, so any early return or exception leaves valid
		// false and the indexes at -9999.
		valid = false;
		this.errorMessage = "";
		this.firstRow = -9999;
		this.rowOffset = -9999;
		this.minIndex = -9999;
		this.secondaryIndex = -9999;
		this.valueColumn = -9999;
		this.labelColumn = -9999;
		this.extraIndex = -9999;
		this.primaryIndex = -9999;
		this.secondIndex = -9999;
		this.thirdIndex = -9999;
		this.lookupMap = new HashMap_Integers<Integer>();
		
		try
		{
			this.labels = labels;
			this.sourceTable = sourceTable;
			this.lookupTable = lookupTable;
			// These three lookup columns are resolved without a hasColumn check, unlike the
			// columns checked below.
			this.primaryIndex = this.lookupTable.getColumnIndex(ResultTable.strings[2]);
			this.secondIndex = this.lookupTable.getColumnIndex(ResultTable.strings[15]);
			this.thirdIndex = this.lookupTable.getColumnIndex(ResultTable.strings[3]);
			// The result table and its seven columns are created before any check, so
			// getResultTable returns an empty table even when construction fails.
			this.resultTable = new Table_Memory();
			this.resultTable.setName(ResultTable.strings[11]);
			
			int sourceId0 = this.resultTable.addColumn(ResultTable.strings[6], DataType.Int);
			int destId0 = this.resultTable.addColumn(ResultTable.strings[16], DataType.Int);
			int destId1 = this.resultTable.addColumn(ResultTable.strings[9], DataType.Int);
			int destId2 = this.resultTable.addColumn(ResultTable.strings[4], DataType.Text);
			int destLabel = this.resultTable.addColumn(ResultTable.strings[0], DataType.Int);
			int destId3 = this.resultTable.addColumn(ResultTable.strings[8], DataType.Text);
			int destId4 = this.resultTable.addColumn(ResultTable.strings[1], DataType.Int);
			// Each required column that is missing sets a specific error message and stops,
			// leaving valid false.
			boolean ok = this.sourceTable.hasColumn(ResultTable.strings[16]);
			
			if (!ok)
			{
				this.errorMessage = ResultTable.strings[21];
				return;
			}
			
			ok = this.lookupTable.hasColumn(ResultTable.strings[20]);
			
			if (!ok)
			{
				this.errorMessage = ResultTable.strings[5];
				return;
			}
			
			ok = this.lookupTable.hasColumn(ResultTable.strings[19]);
			
			if (!ok)
			{
				this.errorMessage = ResultTable.strings[13];
				return;
			}
			
			this.rowOffset = this.sourceTable.getColumnIndex(ResultTable.strings[16]);
			this.labelColumn = this.lookupTable.getColumnIndex(ResultTable.strings[20]);
			this.valueColumn = this.lookupTable.getColumnIndex(ResultTable.strings[19]);
			this.minIndex = -9999;
			this.extraIndex = -9999;
			ok = this.sourceTable.hasColumn(ResultTable.strings[9]);
			
			// This key part is optional, but if the source has the column the lookup table must
			// have its partner; otherwise the key part stays 0.
			if (ok)
			{
				ok = this.lookupTable.hasColumn(ResultTable.strings[10]);
				
				if (!ok)
				{
					this.errorMessage = ResultTable.strings[18];
					return;
				}
				
				this.minIndex = this.sourceTable.getColumnIndex(ResultTable.strings[9]);
				this.extraIndex = this.lookupTable.getColumnIndex(ResultTable.strings[10]);
			}
			
			this.firstRow = -9999;
			this.secondaryIndex = -9999;
			ok = this.sourceTable.hasColumn(ResultTable.strings[6]);
		
			// Same optional-pair rule for the third key part, which fills firstRow and
			// secondaryIndex.
			if (ok)
			{
				ok = this.lookupTable.hasColumn(ResultTable.strings[14]);
				
				if (!ok)
				{
					this.errorMessage = ResultTable.strings[17];
					return;
				}
				
				this.firstRow = this.sourceTable.getColumnIndex(ResultTable.strings[6]);
				this.secondaryIndex = this.lookupTable.getColumnIndex(ResultTable.strings[14]);
			}
			
			// These two source columns are read on every repeat without a hasColumn check.
			int sIndex = this.sourceTable.getColumnIndex(ResultTable.strings[12]);
			int sLabelIndex = this.sourceTable.getColumnIndex(ResultTable.strings[7]);
			
			for (int x = 0; x < this.sourceTable.getRowCount(); x++)
			{
				int key9 = 0;
				int key10 = this.sourceTable.getInt(x, this.rowOffset);
				int key11 = 0;
				
				if (this.minIndex >= 0)
					key11 = this.sourceTable.getInt(x, this.minIndex);
				
				if (this.firstRow >= 0)
					key9 = this.sourceTable.getInt(x, this.firstRow);
				
				// Key order is (firstRow value, rowOffset value, minIndex value), the same order
				// findBestRow uses.
				boolean keyExists = lookupMap.contains(key9, key10, key11);
				
				// A row whose key was already seen is written out together with the first row holding that key
				if (keyExists)
				{
					Integer key20 = lookupMap.get(key9, key10, key11);
					int keyA = key20.intValue();
					int key13 = this.sourceTable.getInt(keyA, sLabelIndex);
					int key14 = this.sourceTable.getInt(keyA, sIndex);
					String str = labels.get(key13);
					int key16 = this.sourceTable.getInt(x, sLabelIndex);
					int key17 = this.sourceTable.getInt(x, sIndex);
					String str1 = labels.get(key16);
					int key19 = this.resultTable.addRow();
					this.resultTable.putInt(key19, sourceId0, key9);
					this.resultTable.putInt(key19, destId0, key10);
					this.resultTable.putInt(key19, destId1, key11);
					// The first text and integer come from the current row, the second pair from
					// the first row with that key.
					this.resultTable.putString(key19, destId2, str1);
					this.resultTable.putInt(key19, destLabel, key17);
					this.resultTable.putString(key19, destId3, str);
					this.resultTable.putInt(key19, destId4, key14);
				}
				else
				{
					// The first row with a key only records its index and produces no output
					// itself.
					Integer key21 = new Integer(x);
					lookupMap.put(key21, key9, key10, key11);
				}
			}
			
			// valid becomes true only after every source row has been processed.
			valid = true;
		}
		catch (Exception e)
		{
			// An exception here is recorded without setting an error message, and resultTable may
			// hold rows already added.
			ExceptionMonitor.add(e);
		}
	}
}
