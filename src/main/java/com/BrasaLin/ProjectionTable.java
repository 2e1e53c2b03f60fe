/*
 * Keeps a side table with one row per distinct id found in the trace headers of an Ensemble. The
 * constructor appends two Int columns to the given table. updateTable then picks the dictionary
 * entries to copy, derives an id for each trace header, and for the first trace with a given id
 * appends a row holding the copied header values and the id. rowIds remembers which row belongs to
 * each id, so later traces with that id reuse it, and the result is written back into every
 * header. The maps and nextId persist across calls, so ids stay stable between updates.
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

public class ProjectionTable
{
	public Table_Abstract table;

	/**
	 * Grows by one for each row that updateTable appends.
	 */
	public int rowLimit = 1000;

	public int xColumn;
	public int yColumn;

	/**
	 * Maps an id to the index of the table row appended for it.
	 */
	protected HashMap_Integers<Integer> rowIds = new HashMap_Integers<Integer>();
	protected HashKey_Integer sampler = new HashKey_Integer(1);
	protected HashMap_Integer buffer = new HashMap_Integer();
	protected boolean verbose;

	/**
	 * Maps a pair of header values to the id assigned to that pair when verbose is false.
	 */
	protected HashMap_Integers<Integer> valueIds = new HashMap_Integers<Integer>();

	/**
	 * Next id to hand out for a new pair, so assigned ids start at 1 and rise by one.
	 */
	protected int nextId = 1;
	/**
	 * Parallel arrays filled by updateTable with the dictionary index, table column and type of
	 * each copied entry. They hold 60 slots and are regrown when the dictionary is larger.
	 */
	protected int[] columnIndex = new int[60];
	protected int[] columnPositions = new int[60];
	protected DataType[] columnTypes = new DataType[60];

	public boolean enabled = false;

	private static final java.lang.String[] lookupStrings;
	// Decodes the eight lookup strings used as option keys.
	static
	{
		// The loop is a state machine on v: the first pass (v = -1) fills slot 0, then v runs from
		// 0 to 6 filling slots 1 to 7, and the pass with v = 6 ends the loop. Each pass XORs the
		// characters with a key picked by position modulo 5.
		String[] strings = new String[8];
		int i = 0;
		int v = -1;
		java.lang.String s = "";
		while (true)
		{
			char[] chars = s.toCharArray();
			for (int rot = 0; rot < chars.length; rot++)
			{
				int key;
				switch (rot % 5)
				{
					case 0:
						key = 84;
						break;
					case 1:
						key = 83;
						break;
					case 2:
						key = 19;
						break;
					case 3:
						key = 126;
						break;
					default:
						key = 17;
						break;
				}
				chars[rot] = (char) (chars[rot] ^ key);
			}
			s = new java.lang.String(chars).intern();
			switch (v)
			{
				case 0:
					strings[i] = s;
					i = 2;
					s = "";
					v = 1;
					continue;
				case 1:
					strings[i] = s;
					i = 3;
					s = "";
					v = 2;
					continue;
				case 2:
					strings[i] = s;
					i = 4;
					s = "";
					v = 3;
					continue;
				case 3:
					strings[i] = s;
					i = 5;
					s = "";
					v = 4;
					continue;
				case 4:
					strings[i] = s;
					i = 6;
					s = "";
					v = 5;
					continue;
				case 5:
					strings[i] = s;
					i = 7;
					s = "";
					v = 6;
					continue;
				case 6:
					strings[i] = s;
					break;
				default:
					strings[i] = s;
					i = 1;
					s = "";
					v = 0;
					continue;
			}
			break;
		}

		lookupStrings = strings;
	}

    /**
     * Errors from column_append are logged and swallowed, so xColumn or yColumn can keep their
     * default 0.
     */
    public ProjectionTable(Table_Abstract dataTable, boolean verbose) {
        try {
            this.verbose = verbose;
            this.table = dataTable;

            this.xColumn = this.table.column_append(lookupStrings[2], DataType.Int);
            this.yColumn = this.table.column_append(lookupStrings[6], DataType.Int);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void updateTable(Ensemble data)
    {
        // While k is true the loops below stop before processing any entry or header.
        boolean k = (ExceptionMonitor.a != 0);
        try
        {
            EnsembleHeaderDictionary options = data.dictionary();

            int tempIndex = -9999;
            int tempChromosome = -9999;

            // With verbose set, the id is read directly from the header, and the whole update is
            // skipped if that entry is absent. Otherwise two header indices are looked up so the
            // id can be formed from a pair.
            if (this.verbose)
            {
                if (!options.containsEntry(lookupStrings[6], lookupStrings[6]))
                {
                    return;
                }
            }
            else
            {
                tempIndex = options.getEntryIndex(lookupStrings[6], lookupStrings[5]);
                tempChromosome = options.getEntryIndex(lookupStrings[6], lookupStrings[3]);
            }
            options.getEntryIndex(lookupStrings[7], lookupStrings[1]);
            options.getEntryIndex(lookupStrings[7], lookupStrings[0]);
            // The value -9999 marks a missing weight entry, and every trace then counts with
            // weight 1.
            int weightIndex = -9999;
            if (data.dictionary().containsEntry(lookupStrings[7], lookupStrings[4]))
            {
                weightIndex = data.dictionary().getEntryIndex(lookupStrings[7], lookupStrings[4]);
            }


            // These are the header entries for the id and for the search row written back to each
            // trace.
            int tempIndexIndex = options.addEntry(lookupStrings[6], lookupStrings[6], DataType.Int);
            int tempIndexColumn = options.addEntry(lookupStrings[6], lookupStrings[2], DataType.Int);
            int testRowIndexColumn = options.addEntry(lookupStrings[7], lookupStrings[2], DataType.Int);

            int searchCount = 0;
            // The arrays are regrown with ten spare slots and their old contents dropped, because
            // they are refilled from index 0 below.
            if (columnIndex.length < options.size())
            {
                columnIndex = new int[options.size() + 10];
                columnPositions = new int[options.size() + 10];
                columnTypes = new DataType[options.size() + 10];
            }
            for (int i = 0; i < options.size(); i++)
            {
                EnsembleHeaderDictionary.Entry column = options.getEntry(i);
                if (k)
                {
                    break;
                }
                // Only entries of the lookupStrings[6] table are copied, and column_append is
                // called for each of them on every call.
                if (column.Table.equalsIgnoreCase(lookupStrings[6]))
                {
                    columnPositions[searchCount] = column.Index;
                    columnTypes[searchCount] = column.PreferredType;
                    columnIndex[searchCount] = this.table.column_append(column.Column, column.PreferredType);
                    searchCount++;
                }
            }
            for (int i = 0; i < data.traceCount(); i++)
            {
                Column_Abstract row = data.trace(i).header();
                if (k)
                {
                    return;
                }
                int tempIndexValue = -9999;
                if (this.verbose)
                {
                    tempIndexValue = row.getInt(tempIndexIndex);
                }
                else
                {
                    // Each distinct pair gets the next id: pairs (5, 2), (7, 2), (5, 2) yield ids
                    // 1, 2, 1.
                    int tempIndexRowVal = row.getInt(tempIndex);
                    int tempChromValue = row.getInt(tempChromosome);
                    if (this.valueIds.containsKey(tempIndexRowVal, tempChromValue))
                    {
                        tempIndexValue = this.valueIds.get(tempIndexRowVal, tempChromValue);

                    }
                    else
                    {
                        tempIndexValue = this.nextId;

                        this.valueIds.put(new Integer(tempIndexValue), tempIndexRowVal, tempChromValue);
                        this.nextId++;
                    }
                    // The derived id is stored under the same header entry that the verbose path
                    // reads.
                    row.putInt(tempIndexIndex, tempIndexValue);
                }
                int weightValue = 1;
                if (weightIndex >= 0) {
                    weightValue = row.getInt(weightIndex);
                }
                int searchRow = -9999;
                // Rows with a weight other than 1 are only projected when enabled.
                if (this.enabled || weightValue == 1)
                {
                    // New rows store the id in xColumn, so an id seen before reads back the value
                    // stored for its row.
                    if (this.rowIds.containsKey(tempIndexValue))
                    {
                        int projectionRow = this.rowIds.get(tempIndexValue);

                        searchRow = this.table.getInt(projectionRow, this.xColumn);
                        row.putInt(testRowIndexColumn, searchRow);
                    }
                    else
                    {
                        searchRow = tempIndexValue;

                        // For the first trace with this id, a row is appended and each selected
                        // header value copied: Int and Short go through getInt, every other type
                        // through getDouble.
                        int projectionTableRow = this.table.row_increment();
                        for (int valueColumn = 0; valueColumn < searchCount; valueColumn++)
                        {
                            if (this.columnTypes[valueColumn] == DataType.Int || this.columnTypes[valueColumn] == DataType.Short)
                            {
                                int tempColValue = row.getInt(columnPositions[valueColumn]);
                                this.table.putInt(projectionTableRow, this.columnIndex[valueColumn], tempColValue);
                            }
                            else
                            {
                                double valueColumnValue = row.getDouble(columnPositions[valueColumn]);
                                this.table.putDouble(projectionTableRow, this.columnIndex[valueColumn], valueColumnValue);
                            }
                        }
                        // Both xColumn and yColumn receive the id.
                        this.table.putInt(projectionTableRow, this.xColumn, searchRow);
                        this.table.putInt(projectionTableRow, this.yColumn, tempIndexValue);

                        this.rowIds.put(new Integer(projectionTableRow), tempIndexValue);
                        this.rowLimit += 1;
                    }
                }
                // Every header gets searchRow in both entries, and traces skipped by the weight
                // test get -9999.
                row.putInt(testRowIndexColumn, searchRow);
                row.putInt(tempIndexColumn, searchRow);
            }
        }
        catch (Exception e)
        {
            // A failure is logged and swallowed, and headers already processed keep the values
            // written to them.
            ExceptionMonitor.add(e);
        }
    }
}
