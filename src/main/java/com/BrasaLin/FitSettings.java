/*
 * Holds fit parameters as public fields with defaults, plus a helper that turns accumulated
 * per-cell totals into averages keyed by a table column. The constructor sets the inherited task
 * flags: the task starts automatically, uses a chunk size of 512 and has writable set to false.
 * scaleEntries rekeys each accumulator by reading an integer from the named column at the row
 * given by its old key, then divides sum and sumSecondary by count. execute does no work and
 * returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class FitSettings extends WorkTask
{
	public int searchDepth = 2;
	public int windowSize = 10;
	public double maxDistance = 12000.0;
	public double minDistance = 0.0;
	public double scaleFactor = 1000.0;
	public int iterationCount = 3;
	public boolean smoothingEnabled = false;
	/**
	 * This instance initializer reads the string table, which the static block fills before any
	 * instance can exist.
	 */
	public String label = FitSettings.STRINGS[1];
	public double offsetValue = 0.0;
	public AnalysisProject results;
	public boolean invertResult = false;

	public double gain = 0;
	public double angle = Math.PI / 4;
	public boolean clipEnabled = false;
	public double maxSize = 20000.0;
	public double minSize = 200.0;
	public boolean verbose = false;
	public int mode = 1;
	public boolean enabled3 = false;
	public String pathPrefix = "";
	public String namePattern = "";
	public String unitLabel = "";
	public String remarks = "";
	public String notes = "";
	private static final String[] STRINGS;

	static
	{
		// string table, each entry XOR-decoded with a repeating five-value key
		String[] encoded = { "", "" };
		int[] key = { 72, 26, 116, 79, 60 };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
				chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
			STRINGS[index] = new String(chars).intern();
		}
	}
	
	public FitSettings()
	{
		super();
		name = STRINGS[0];
		writable = false;
		chunkSize = 512;
		autoStart = true;
		enabled = true;
		skipped = false;
	}

	protected HashMap_Integers<CellAccumulator> scaleEntries(Table_Abstract table, String columnName, HashMap_Integers<CellAccumulator> inputMap)
	{
		try
		{
			HashMap_Integers<CellAccumulator> workMap = new HashMap_Integers<CellAccumulator>();
			int columnIndex = table.column_indexOfColumn(columnName);
			ArrayList<CellAccumulator> entries = (ArrayList<CellAccumulator>) (ArrayList) inputMap.getValues();
			for (CellAccumulator entry : entries)
			{
				// The old key serves as a row index into the table. For example, an entry keyed 7
				// with count 4 and sum 20 becomes keyed by the column's value at row 7, with sum
				// and result both 5.
				entry.key = table.getInt(entry.key, columnIndex);
				entry.sum /= entry.count;
				entry.sumSecondary /= entry.count;
				entry.result = entry.sum;

				// The entry is stored under its new key, with the value given first and the key
				// second, as this map's put takes them.
				workMap.put(entry, entry.key);
			}
			return workMap;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// On any failure the caller receives null rather than a partly built map.
			return null;
		}
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		return false;
	}

}
