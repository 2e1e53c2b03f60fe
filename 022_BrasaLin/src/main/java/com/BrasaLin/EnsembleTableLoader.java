/*
 * Copies trace header values from an ensemble into rows of a table, one row per distinct trace id.
 * The constructor adds two Int columns to the table. Each loadEnsemble call then adds a table
 * column for each header entry of one table group, gives every trace an id, and appends a row for
 * each id not seen before. It writes the row's index value back into the trace header. The id and
 * row maps are fields, so ids and rows carry over between ensembles loaded by the same loader.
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
	public int indexColumn;
	public int valueColumn;
	/**
	 * Starts at 1000 and goes up by one for each row that loadEnsemble appends.
	 */
	public int rowCount = 1000;

	/**
	 * When true, trace ids are read from a header entry; when false, they are assigned from a pair
	 * of header keys.
	 */
	protected boolean flag;
	/**
	 * Maps a trace id to its table row, so a second trace with the same id reuses that row.
	 */
	protected HashMap_Integers<Integer> rowByKey = new HashMap_Integers<Integer>();
	/**
	 * Maps a header key pair to its assigned id; it persists across calls, so equal pairs in later
	 * ensembles get the same id.
	 */
	protected HashMap_Integers<Integer> idByKey = new HashMap_Integers<Integer>();
	protected HashMap_Integer keyMap = new HashMap_Integer();
	protected int nextId = 1;
	protected HashKey_Integer keyCounter = new HashKey_Integer(1);
	/**
	 * Parallel arrays indexed by copied column number: the table column, the header column and the
	 * type for each. They start at 60 slots and grow in loadEnsemble.
	 */
	protected int[] targetColumns = new int[60];
	protected int[] sourceColumns = new int[60];
	protected DataType[] targetTypes = new DataType[60];

	private static final String[] lookupStrings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	/**
	 * When true, traces whose active value is not 1 get no row, and their index entries are set to
	 * -9999.
	 */
	public boolean skipRows = false;

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A failure while appending the two columns is reported to ExceptionMonitor and not rethrown.
	 */
	public EnsembleTableLoader(Table_Abstract table, boolean flag)
	{
		try
		{
			this.flag = flag;
			this.table = table;
			this.indexColumn = this.table.column_append(lookupStrings[5], DataType.Int);
			this.valueColumn = this.table.column_append(lookupStrings[4], DataType.Int);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Registers three Int header entries for the id and the index values, then walks every trace.
	 * It assigns an id, appends a table row on the first sight of that id, and stores the row's
	 * index value in both index entries. Exceptions are reported to ExceptionMonitor, and traces
	 * handled before the failure keep their rows.
	 */
	public void loadEnsemble(Ensemble ensemble)
	{
		boolean b = Flags2.flag;
		try
		{
			EnsembleHeaderDictionary dictionary = ensemble.dictionary();
			// -9999 marks an entry index not looked up; key and id are only read in the key-pair
			// mode.
			int key = -9999;
			int id = -9999;
			if (this.flag)
			{
				if (!b)
				{
					// In id mode, an ensemble whose dictionary lacks the id entry is skipped and
					// adds no rows.
					if (!dictionary.containsEntry(lookupStrings[4], lookupStrings[4]))
					{
						return;
					}
				}
			}
			else if (!b)
			{
				key = dictionary.getEntryIndex(lookupStrings[4], lookupStrings[3]);
				id = dictionary.getEntryIndex(lookupStrings[4], lookupStrings[2]);
			}
			dictionary.getEntryIndex(lookupStrings[7], lookupStrings[6]);
			dictionary.getEntryIndex(lookupStrings[7], lookupStrings[1]);
			// Without an active entry this stays -9999, and every trace then counts as active.
			int activeIndex = -9999;
			if (!b)
			{
				if (ensemble.dictionary().containsEntry(lookupStrings[7], lookupStrings[0]))
				{
					activeIndex = ensemble.dictionary().getEntryIndex(lookupStrings[7], lookupStrings[0]);
				}
			}
			int columnInId = dictionary.addEntry(lookupStrings[4], lookupStrings[4], DataType.Int);
			int indexEntry = dictionary.addEntry(lookupStrings[4], lookupStrings[5], DataType.Int);
			int traceIndexEntry = dictionary.addEntry(lookupStrings[7], lookupStrings[5], DataType.Int);

			int n = 0;
			if (!b)
			{
				// All three arrays grow together to the dictionary size plus 10, so n never passes
				// their length.
				if (this.targetColumns.length < dictionary.size())
				{
					this.targetColumns = new int[dictionary.size() + 10];
					this.sourceColumns = new int[dictionary.size() + 10];
					this.targetTypes = new DataType[dictionary.size() + 10];
				}
				for (int i = 0; !b && i < dictionary.size(); i++)
				{
					EnsembleHeaderDictionary.Entry entry = dictionary.getEntry(i);
					if (!b)
					{
						// Only entries whose table name matches, ignoring case, are copied, each
						// into a newly appended table column.
						if (entry.Table.equalsIgnoreCase(lookupStrings[4]))
						{
							this.sourceColumns[n] = entry.Index;
							this.targetTypes[n] = entry.PreferredType;
							this.targetColumns[n] = table.column_append(entry.Column, entry.PreferredType);
							n++;
						}
					}
				}
			}
			
			
			
			for (int s = 0; !b && s < ensemble.traceCount(); s++)
			{
				Column_Abstract header = ensemble.trace(s).header();
				int oid;
				if (this.flag)
				{
					oid = header.getInt(columnInId);
				}
				else
				{
					// Assign a stable id to each distinct key pair
					int key1 = header.getInt(key);
					int key2 = header.getInt(id);
					if (this.idByKey.containsKey(key1, key2))
					{
						oid = this.idByKey.get(key1, key2);
					}
					else
					{
						oid = this.nextId;
						this.idByKey.put(new Integer(oid), key1, key2);
						this.nextId++;
					}
					header.putInt(columnInId, oid);
				}
				// A trace counts as active by default when there is no active entry to read.
				int active = 1;
				if (activeIndex >= 0)
				{
					active = header.getInt(activeIndex);
				}
				int indexValue = -9999;
				if (!this.skipRows || active == 1)
				{
					// A row is added only for an id that rowByKey does not hold yet; its index
					// value is the id itself.
					if (!this.rowByKey.containsKey(oid))
					{
						indexValue = oid;
						int row = this.table.row_increment();
						for (int j = 0; j < n; j++)
						{
							// Int and Short entries are copied as ints; every other type goes
							// through double.
							if (this.targetTypes[j] == DataType.Int || this.targetTypes[j] == DataType.Short)
							{
								int n4 = header.getInt(this.sourceColumns[j]);
								this.table.putInt(row, this.targetColumns[j], n4);
							}
							else
							{
								double n5 = header.getDouble(this.sourceColumns[j]);
								this.table.putDouble(row, this.targetColumns[j], n5);
							}
						}
						this.table.putInt(row, this.indexColumn, indexValue);
						this.table.putInt(row, this.valueColumn, oid);
						this.rowByKey.put(new Integer(row), oid);
						this.rowCount++;
					}
					else
					{
						// For a repeated id, the index value comes from the row created when the
						// id was first seen.
						int row = (int)this.rowByKey.get(oid);
						indexValue = this.table.getInt(row, this.indexColumn);
						header.putInt(traceIndexEntry, indexValue);
					}
				}
				// A trace skipped by skipRows keeps indexValue at -9999, and that value is written
				// here.
				header.putInt(traceIndexEntry, indexValue);
				header.putInt(indexEntry, indexValue);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
