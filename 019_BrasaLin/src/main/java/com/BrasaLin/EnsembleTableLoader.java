/*
 * Copies per-trace header values of an Ensemble into a Table_Abstract, giving one table row per
 * integer key, and writes the key and a row-link value back into each trace header. The
 * constructor appends two Int columns to the table. loadEnsemble then adds three entries to the
 * ensemble's dictionary, appends one table column per dictionary entry whose table name matches
 * encodedStrings[0], and walks the traces in order. Keys come from the header when hasIndex is
 * set, and otherwise from a pair-to-number map held in fields, so repeated loads share numbering
 * and rows.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Map.HashKey_Integer;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleTableLoader
{
	public Table_Abstract table;
	public int rowCount = 1000;
	public int sourceColumn;
	public int targetColumn;
	/**
	 * Maps a key to the table row that holds it, so a key seen again reuses that row instead of
	 * adding one.
	 */
	protected HashMap_Integers<Integer> rowByKey = new HashMap_Integers<Integer>(); 
	protected HashKey_Integer hashKey = new HashKey_Integer(1);
	protected HashMap_Integer integerMap = new HashMap_Integer();

	protected boolean hasIndex;
	/**
	 * Maps a (rowIndex, indexRow) header pair to a key numbered from nextIndex, and is used only
	 * when hasIndex is false.
	 */
	protected HashMap_Integers<Integer> keyToIndex = new HashMap_Integers<Integer>();
	protected int nextIndex = 1;
	/**
	 * Parallel arrays with one slot per copied column, holding the table column, the dictionary
	 * index and the type; loadEnsemble enlarges them when the dictionary outgrows 60.
	 */
	protected int[] tableColumns = new int[60];
	protected int[] sourceColumns = new int[60];
	protected DataType[] columnTypes = new DataType[60];
	public boolean dedupe = false;

	//constructors
	public EnsembleTableLoader(Table_Abstract table, boolean hasIndex)
	{
		try
		{
			this.hasIndex = hasIndex;
			this.table = table;
			// Any exception here is handed to ExceptionMonitor and swallowed, which can leave
			// these column fields at their default of zero.
			this.sourceColumn = this.table.column_append(encodedStrings[1], DataType.Int);
			this.targetColumn = this.table.column_append(encodedStrings[0], DataType.Int);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public void loadEnsemble(Ensemble source)
	{
		try
		{
			EnsembleHeaderDictionary dictionary = source.dictionary();
			int rowIndexColumn = -9999;
			int indexColumn = -9999;
			if (hasIndex)
			{
				// Returns before any addEntry call, so an ensemble without this entry is left
				// unchanged.
				if (!dictionary.containsEntry(encodedStrings[0], encodedStrings[0]))
				{
					return;
				}
			}
			else
			{
				// When hasIndex is set, these keep -9999 because the key is read straight from the
				// header instead.
				rowIndexColumn = dictionary.getEntryIndex(encodedStrings[0], encodedStrings[2]);
				indexColumn = dictionary.getEntryIndex(encodedStrings[0], encodedStrings[5]);
			}
			int sourceTraceIndexColumn = dictionary.getEntryIndex(encodedStrings[3], encodedStrings[4]);
			int traceSequenceNumberColumn = dictionary.getEntryIndex(encodedStrings[3], encodedStrings[6]);
			int sourceIdentifierColumn = -9999;
			boolean hasKey = source.dictionary().containsEntry(encodedStrings[3], encodedStrings[7]);
			if (hasKey)
			{
				sourceIdentifierColumn = source.dictionary().getEntryIndex(encodedStrings[3], encodedStrings[7]);
			}
			// Two of these three entries use the table name encodedStrings[0], so the column loop
			// below copies them to the table like any other matching entry.
			int outputKeyColumn = dictionary.addEntry(encodedStrings[0], encodedStrings[0], DataType.Int);
			int outputTraceSequenceNumberColumn = dictionary.addEntry(encodedStrings[0], encodedStrings[1], DataType.Int);
			int outputSourceTraceIndexColumn = dictionary.addEntry(encodedStrings[3], encodedStrings[1], DataType.Int);
			// The arrays are replaced, not copied, since the loop below refills them from slot
			// zero; for example, 65 entries gives a length of 75.
			if (tableColumns.length < dictionary.size())
			{
				tableColumns = new int[dictionary.size() + 10];
				sourceColumns = new int[dictionary.size() + 10];
				columnTypes = new DataType[dictionary.size() + 10];
			}
			int columnIndex = 0;
			Column_Abstract holderColumn;
			EnsembleHeaderDictionary.Entry entry;
			
			// Each call appends a fresh table column for every matching entry, and columnIndex
			// ends as the count of copied columns.
			for (int dictionaryIndex = 0; dictionaryIndex < dictionary.size(); dictionaryIndex++)
			{
				entry = dictionary.getEntry(dictionaryIndex);
				if (entry.Table.equalsIgnoreCase(encodedStrings[0]))
				{
					sourceColumns[columnIndex] = entry.Index;
					columnTypes[columnIndex] = entry.PreferredType;
					tableColumns[columnIndex] = table.column_append(entry.Column, entry.PreferredType);
					columnIndex++;
				}
			}
			for (int traceIndex = 0; traceIndex < source.traceCount(); traceIndex++)
			{
				int index = -9999;
				holderColumn = source.trace(traceIndex).header();
				if (hasIndex)
				{
					index = holderColumn.getInt(outputKeyColumn);
				}
				else
				{
					int rowIndex = holderColumn.getInt(rowIndexColumn);
					int indexRow = holderColumn.getInt(indexColumn);
					// For example, a first pair (3,7) gets key 1, a new pair (3,8) gets 2, and
					// (3,7) seen again gets 1.
					if (keyToIndex.containsKey(rowIndex, indexRow))
					{
						index = keyToIndex.get(rowIndex, indexRow);
					}
					else
					{
						index = nextIndex;
						keyToIndex.put(new Integer(index), rowIndex, indexRow);
						nextIndex++;
					}
					holderColumn.putInt(outputKeyColumn, index);
				}
				// Without the identifier column, every trace counts as identifier 1 and so reaches
				// the table.
				int sourceIdentifier = 1;
				if (sourceIdentifierColumn >= 0)
				{
					sourceIdentifier = holderColumn.getInt(sourceIdentifierColumn);
				}
				int sourceTraceIndexCell = -9999;
				// When dedupe is false, only traces whose identifier is 1 touch the table; the
				// others get -9999 in both output entries.
				if (dedupe || (sourceIdentifier == 1))
				{
					int row;
					// one table row per key; later traces with the same key reuse it
					if (!rowByKey.containsKey(index))
					{
						sourceTraceIndexCell = index;
						row = table.row_increment();
						for (int columnIndex2 = 0; columnIndex2 < columnIndex; columnIndex2++)
						{
							// Int and Short values are copied as ints, and every other type as
							// doubles.
							if ((!(columnTypes[columnIndex2] == DataType.Int)) && (!(columnTypes[columnIndex2] == DataType.Short)))
							{
								double value = holderColumn.getDouble(sourceColumns[columnIndex2]);
								table.putDouble(row, tableColumns[columnIndex2], value);
							}
							else
							{
								int value = holderColumn.getInt(sourceColumns[columnIndex2]);
								table.putInt(row, tableColumns[columnIndex2], value);
							}
						}
						// In a new row, both constructor columns hold the key itself.
						table.putInt(row, sourceColumn, sourceTraceIndexCell);
						table.putInt(row, targetColumn, index);
						rowByKey.put(new Integer(row), index);
						rowCount++;
					}
					else
					{
						row = rowByKey.get(index);
						// Reads back the value stored when the row was created, which is the key.
						sourceTraceIndexCell = table.getInt(row, sourceColumn);
						holderColumn.putInt(outputSourceTraceIndexColumn, sourceTraceIndexCell);
					}
				}
				// Both output entries get the same value: the key, or -9999 when the trace skipped
				// the table.
				holderColumn.putInt(outputSourceTraceIndexColumn, sourceTraceIndexCell);
				holderColumn.putInt(outputTraceSequenceNumberColumn, sourceTraceIndexCell);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	private static final String[] encodedStrings;
	// decodes the string table
	static {
		// Each pass XORs the current string's characters with keys that cycle every five
		// positions, interns the result and stores it in strings[slot]. The state switch then
		// moves slot from 0 through 7 in order and stops after slot 7, so all eight entries are
		// set once at class load.
		String[] strings = new String[8];
		int slot = 0;
		String encoded = "";
		int state = -1;
		for (;;) {
			char[] chars = encoded.toCharArray();
			for (int charIndex = 0; charIndex < chars.length; charIndex++) {
				int key;
				switch (charIndex % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 94;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ key);
			}
			String decoded = new String(chars).intern();
			strings[slot] = decoded;
			if (state == 6)
				break;
			switch (state) {
			case 0:
				slot = 2; encoded = ""; state = 1; break;
			case 1:
				slot = 3; encoded = ""; state = 2; break;
			case 2:
				slot = 4; encoded = ""; state = 3; break;
			case 3:
				slot = 5; encoded = ""; state = 4; break;
			case 4:
				slot = 6; encoded = ""; state = 5; break;
			case 5:
				slot = 7; encoded = ""; state = 6; break;
			default:
				slot = 1; encoded = ""; state = 0; break;
			}
		}
		encodedStrings = strings;
	}
}
