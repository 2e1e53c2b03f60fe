package com.BrasaLin;

import com.Cache;
import com.ChunkCache;
import com.Column;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.DataType;
import com.Counter;
import com.DataSet;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Options;
import com.Record;

public class ProjectionTable
{
	public Table_Abstract table;

	public int rowLimit = 1000;

	public int xColumn;
	public int yColumn;

	protected ChunkCache<Integer> rowIds = new ChunkCache<Integer>();
	protected Counter sampler = new Counter(1);
	protected Cache buffer = new Cache();
	protected boolean verbose;

	protected ChunkCache<Integer> valueIds = new ChunkCache<Integer>();

	protected int nextId = 1;
	protected int[] columnIndex = new int[60];
	protected int[] columnPositions = new int[60];
	protected DataType[] columnTypes = new DataType[60];

	public boolean enabled = false;

	private static final java.lang.String[] lookupStrings;
	// Decodes the eight lookup strings used as option keys.
	static
	{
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

    public ProjectionTable(Table_Abstract dataTable, boolean verbose) {
        try {
            this.verbose = verbose;
            this.table = dataTable;

            this.xColumn = this.table.addColumn(lookupStrings[2], DataType.Int);
            this.yColumn = this.table.addColumn(lookupStrings[6], DataType.Int);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void updateTable(DataSet data)
    {
        boolean k = ControlState.flowFlag;
        try
        {
            Options options = data.getOptions();

            int tempIndex = -9999;
            int tempChromosome = -9999;

            if (this.verbose)
            {
                if (!options.hasColumn(lookupStrings[6], lookupStrings[6]))
                {
                    return;
                }
            }
            else
            {
                tempIndex = options.getColumnIndex(lookupStrings[6], lookupStrings[5]);
                tempChromosome = options.getColumnIndex(lookupStrings[6], lookupStrings[3]);
            }
            options.getColumnIndex(lookupStrings[7], lookupStrings[1]);
            options.getColumnIndex(lookupStrings[7], lookupStrings[0]);
            int weightIndex = -9999;
            if (data.getOptions().hasColumn(lookupStrings[7], lookupStrings[4]))
            {
                weightIndex = data.getOptions().getColumnIndex(lookupStrings[7], lookupStrings[4]);
            }


            int tempIndexIndex = options.addColumn(lookupStrings[6], lookupStrings[6], DataType.Int);
            int tempIndexColumn = options.addColumn(lookupStrings[6], lookupStrings[2], DataType.Int);
            int testRowIndexColumn = options.addColumn(lookupStrings[7], lookupStrings[2], DataType.Int);

            int searchCount = 0;
            if (columnIndex.length < options.getColumnCount())
            {
                columnIndex = new int[options.getColumnCount() + 10];
                columnPositions = new int[options.getColumnCount() + 10];
                columnTypes = new DataType[options.getColumnCount() + 10];
            }
            for (int i = 0; i < options.getColumnCount(); i++)
            {
                Column column = options.getColumn(i);
                if (k)
                {
                    break;
                }
                if (column.section.equalsIgnoreCase(lookupStrings[6]))
                {
                    columnPositions[searchCount] = column.index;
                    columnTypes[searchCount] = column.type;
                    columnIndex[searchCount] = this.table.addColumn(column.name, column.type);
                    searchCount++;
                }
            }
            for (int i = 0; i < data.getRowCount(); i++)
            {
                Record row = data.getItem(i).getRecord();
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
                    int tempIndexRowVal = row.getInt(tempIndex);
                    int tempChromValue = row.getInt(tempChromosome);
                    if (this.valueIds.containsPair(tempIndexRowVal, tempChromValue))
                    {
                        tempIndexValue = (Integer)this.valueIds.getPair(tempIndexRowVal, tempChromValue);

                    }
                    else
                    {
                        tempIndexValue = this.nextId;

                        this.valueIds.putPair(new Integer(tempIndexValue), tempIndexRowVal, tempChromValue);
                        this.nextId++;
                    }
                    row.setInt(tempIndexIndex, tempIndexValue);
                }
                int weightValue = 1;
                if (weightIndex >= 0) {
                    weightValue = row.getInt(weightIndex);
                }
                int searchRow = -9999;
                // Rows with a weight other than 1 are only projected when enabled.
                if (this.enabled || weightValue == 1)
                {
                    if (this.rowIds.contains(tempIndexValue))
                    {
                        int projectionRow = (Integer)this.rowIds.get(tempIndexValue);

                        searchRow = this.table.getInt(projectionRow, this.xColumn);
                        row.setInt(testRowIndexColumn, searchRow);
                    }
                    else
                    {
                        searchRow = tempIndexValue;

                        int projectionTableRow = this.table.addRow();
                        for (int valueColumn = 0; valueColumn < searchCount; valueColumn++)
                        {
                            if (this.columnTypes[valueColumn] == DataType.Int || this.columnTypes[valueColumn] == DataType.Short)
                            {
                                int tempColValue = row.getInt(columnPositions[valueColumn]);
                                this.table.setInt(projectionTableRow, this.columnIndex[valueColumn], tempColValue);
                            }
                            else
                            {
                                double valueColumnValue = row.getDouble(columnPositions[valueColumn]);
                                this.table.setDouble(projectionTableRow, this.columnIndex[valueColumn], valueColumnValue);
                            }
                        }
                        this.table.setInt(projectionTableRow, this.xColumn, searchRow);
                        this.table.setInt(projectionTableRow, this.yColumn, tempIndexValue);

                        this.rowIds.put(new Integer(projectionTableRow), tempIndexValue);
                        this.rowLimit += 1;
                    }
                }
                row.setInt(testRowIndexColumn, searchRow);
                row.setInt(tempIndexColumn, searchRow);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
