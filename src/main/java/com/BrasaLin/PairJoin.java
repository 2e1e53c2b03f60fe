/*
 * Indexes a source table by (key, group, link) triples, mapping each triple to the first source
 * row that holds it, and writes one row to an in-memory result table for every later source row
 * that repeats a triple. The constructor locates columns by name in both tables, sets errorMessage
 * and returns early when a required target column is missing, then scans the source; valid becomes
 * true only after that scan ends without an exception. findRow then maps a target row to a source
 * row: it looks through a list of target-table rows for one whose start–end range covers the row,
 * turns the offset into that range into a group node, and looks the triple up in the index.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class PairJoin
{
	/**
	 * True only when the constructor found every required column and finished the source scan
	 * without an exception.
	 */
	protected boolean valid;
	protected String errorMessage;

	protected Table_Abstract sourceTable;
	protected Table_Abstract targetTable;
	protected Table_Abstract resultTable;

	protected int sourceKeyColumn; //Key column in the source table
	protected int sourceGroupColumn; //Group column in the source table
	protected int sourceLinkColumn; //Link column in the source table
	protected int targetKeyColumn; //Key column in the target table
	protected int targetGroupColumn; //Group column in the target table
	protected int targetSortColumn; //Sort column in the target table
	protected int targetLinkColumn; //Link column in the target table
	protected int targetStartColumn; //Start range column in the target table
	protected int targetEndColumn; //End range column in the target table
	protected int targetWeightColumn; //Weight column in the target table

	/**
	 * Keyed by (key, group, link) with the source row as value; only the first row holding a
	 * triple is stored.
	 */
	protected HashMap_Integers<Integer> pairIndex;
	/**
	 * Turns integer ids held in a source column into the text written to the result table.
	 */
	protected HashMap_Integers<String> stringLookup;

	private static final String[] strings;

	static
	{
		String[] pool = new String[22];
		pool[0] = decode("");
		pool[1] = decode("");
		pool[2] = decode("");
		pool[3] = decode("");
		pool[4] = decode("");
		pool[5] = decode("");
		pool[6] = decode("");
		pool[7] = decode("");
		pool[8] = decode("");
		pool[9] = decode("");
		pool[10] = decode("");
		pool[11] = decode("");
		pool[12] = decode("");
		pool[13] = decode("");
		pool[14] = decode("");
		pool[15] = decode("");
		pool[16] = decode("");
		pool[17] = decode("");
		pool[18] = decode("");
		pool[19] = decode("");
		pool[20] = decode("");
		pool[21] = decode("");
		strings = pool;
	}

	//String constants are stored XOR-encoded
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; ++index)
		{
			int key;
			switch (index % 5)
			{
				case 0: key = 111; break;
				case 1: key = 70; break;
				case 2: key = 4; break;
				case 3: key = 8; break;
				default: key = 109; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public boolean isValid()
	{
		return valid;
	}
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public Table_Abstract getResultTable()
	{
		return resultTable;
	}

	/**
	 * Returns at the first range row that covers targetRow, even if its triple is not indexed;
	 * -9999 means no covering row, no indexed triple, or an exception.
	 */
	public int findRow(ArrayList<Integer> assemblyRows, int targetRow)
	{
		try
		{
			for (int assemblyRow : assemblyRows) 
			{
				int start = targetTable.getInt(assemblyRow, targetStartColumn); 
				int end = targetTable.getInt(assemblyRow, targetEndColumn); 
				int weight = targetTable.getInt(assemblyRow, targetWeightColumn); 

				// Key and link default to 0 when their columns are absent, the same default the
				// constructor uses when it indexes source rows.
				int targetKeyValue = 0;
				int targetLinkValue = 0;
				if (targetKeyColumn >= 0) targetKeyValue = targetTable.getInt(assemblyRow, targetKeyColumn);
				if (targetLinkColumn >= 0) targetLinkValue = targetTable.getInt(assemblyRow, targetLinkColumn);

				//Only rows whose range covers the target row and whose weight is at most one match
				boolean found = (targetRow >= start) && (targetRow <= end) && (weight <= 1);
				if (found)
				{
					int targetGroupValue = targetTable.getInt(assemblyRow, targetGroupColumn);

					// The node is the range's group value plus the distance into the range; for
					// example group 100, start 50 and target row 53 give node 103.
					int keyNode = targetGroupValue + (targetRow - start);
					if (pairIndex.containsKey(targetKeyValue, keyNode, targetLinkValue)) return pairIndex.get(targetKeyValue, keyNode, targetLinkValue);
					else return -9999;
				}
			}

			return -9999;
		}
		catch (Exception ex) {ExceptionMonitor.add(ex);}
		return -9999;
	}

	/**
	 * Every column index starts at -9999, which the code tests with >= 0 to tell whether an
	 * optional key or link column is present.
	 */
	public PairJoin(Table_Abstract sourceTable, Table_Abstract targetTable, HashMap_Integers<String> stringLookup)
	{
		//Initialize
		valid = false;
		errorMessage = "";

		sourceKeyColumn = -9999;
		sourceGroupColumn = -9999;
		sourceLinkColumn = -9999;
		targetKeyColumn = -9999;
		targetGroupColumn = -9999;
		targetLinkColumn = -9999;
		targetSortColumn = -9999;
		targetStartColumn = -9999;
		targetEndColumn = -9999;
		targetWeightColumn = -9999;

		pairIndex = new HashMap_Integers<Integer>();

		try
		{
			//Copy parameters
			this.stringLookup = stringLookup;
			this.sourceTable = sourceTable;
			this.targetTable = targetTable;

			//Set range column indexes
			this.targetStartColumn = this.targetTable.column_indexOfColumn(strings[5]);
			this.targetEndColumn = this.targetTable.column_indexOfColumn(strings[1]);
			this.targetWeightColumn = this.targetTable.column_indexOfColumn(strings[13]);

			//Create result table
			resultTable = new Table_Memory();
			resultTable.setName(strings[7]);
			// These locals share names with the fields but hold result-table column indexes, used
			// only when writing duplicate rows.
			int sourceKeyColumn = resultTable.column_append(strings[2], DataType.Int);
			int sourceGroupColumn = resultTable.column_append(strings[6], DataType.Int);
			int sourceLinkColumn = resultTable.column_append(strings[11], DataType.Int);
			int sourceColumn = resultTable.column_append(strings[20], DataType.Text);
			int sourceSortColumn = resultTable.column_append(strings[18], DataType.Int);
			int targetColumn = resultTable.column_append(strings[15], DataType.Text);
			int targetSortColumn = resultTable.column_append(strings[3], DataType.Int);

			//Set column indexes
			boolean hasGroup = sourceTable.column_exists(strings[6]);
			if (!hasGroup) { this.errorMessage = strings[17]; return; }
			hasGroup = targetTable.column_exists(strings[8]);
			if (!hasGroup) { this.errorMessage = strings[12]; return; }
			hasGroup = targetTable.column_exists(strings[14]);
			if (!hasGroup) { this.errorMessage = strings[16]; return; }
			this.sourceGroupColumn = sourceTable.column_indexOfColumn(strings[6]);
			this.targetSortColumn = targetTable.column_indexOfColumn(strings[8]);
			this.targetGroupColumn = targetTable.column_indexOfColumn(strings[14]);
			this.sourceLinkColumn = -9999;
			this.targetLinkColumn = -9999;
			// Link columns are optional, but once the source has one, the target must have its
			// counterpart or construction stops with an error.
			boolean hasSort = sourceTable.column_exists(strings[11]);
			if (hasSort)
			{
				hasSort = targetTable.column_exists(strings[4]);
				if (!hasSort) { this.errorMessage = strings[21]; return; }
				this.sourceLinkColumn = sourceTable.column_indexOfColumn(strings[11]);
				this.targetLinkColumn = targetTable.column_indexOfColumn(strings[4]);
			}
			this.sourceKeyColumn = -9999;
			this.targetKeyColumn = -9999;
			// Key columns follow the same rule: optional in the source, then required in the
			// target.
			boolean hasKey = sourceTable.column_exists(strings[2]);
			if (hasKey)
			{
				hasKey = targetTable.column_exists(strings[19]);
				if (!hasKey) { this.errorMessage = strings[0]; return; }
				this.sourceKeyColumn = sourceTable.column_indexOfColumn(strings[2]);
				this.targetKeyColumn = targetTable.column_indexOfColumn(strings[19]);
			}

			//Create pair index
			int sourceStringSortColumn = sourceTable.column_indexOfColumn(strings[9]);
			int sourceStringKeyColumn = sourceTable.column_indexOfColumn(strings[10]);
			int sourceRow = 0;
			while (sourceRow < sourceTable.row_count())
			{
				// Absent optional columns contribute 0, so the triple then separates rows by group
				// alone or by group plus the present part.
				int sourceLinkValue = 0;
				int sourceGroupValue = sourceTable.getInt(sourceRow, this.sourceGroupColumn);
				if (this.sourceLinkColumn >= 0) sourceLinkValue = sourceTable.getInt(sourceRow, this.sourceLinkColumn);
				int sourceKeyValue = 0;
				if (this.sourceKeyColumn >= 0) sourceKeyValue = sourceTable.getInt(sourceRow, this.sourceKeyColumn);
				// A triple already in the index marks the current row as a duplicate of the row
				// stored earlier.
				if (pairIndex.containsKey(sourceKeyValue, sourceGroupValue, sourceLinkValue))
				{
					//Record the duplicate key together with the row that first used it
					int duplicateRow = pairIndex.get(sourceKeyValue, sourceGroupValue, sourceLinkValue);
					String duplicateSource = stringLookup.get(sourceTable.getInt(duplicateRow, sourceStringKeyColumn));
					int duplicateSortValue = sourceTable.getInt(duplicateRow, sourceStringSortColumn);
					String source = stringLookup.get(sourceTable.getInt(sourceRow, sourceStringKeyColumn));
					int sortValue = sourceTable.getInt(sourceRow, sourceStringSortColumn);
					
					// Each duplicate adds one result row that holds the current row's triple, text
					// and sort value next to the first row's text and sort value.
					int resultRow = resultTable.row_increment();
					resultTable.putInt(resultRow, sourceKeyColumn, sourceKeyValue);
					resultTable.putInt(resultRow, sourceGroupColumn, sourceGroupValue);
					resultTable.putInt(resultRow, sourceLinkColumn, sourceLinkValue);
					resultTable.putString(resultRow, sourceColumn, source);
					resultTable.putInt(resultRow, sourceSortColumn, sortValue);
					resultTable.putString(resultRow, targetColumn, duplicateSource);
					resultTable.putInt(resultRow, targetSortColumn, duplicateSortValue);
				}
				else pairIndex.put(sourceRow, sourceKeyValue, sourceGroupValue, sourceLinkValue);
				// The row counter is read again on each pass, so the loop follows the source
				// table's current row count.
				++sourceRow;
			}

			//Set valid
			valid = true;
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
}
