/*
 * Builds, inside its constructor, an in-memory table of source rows that repeat the key, group and
 * order values of an earlier row. The constructor first resolves column positions in the source
 * and lookup tables and stops with an error message if a required column is missing. On success it
 * stores the first source row for each triple in indexMap and sets built. findMatch then uses the
 * lookup columns and indexMap to turn an id into a source row. Callers should check isBuilt and
 * getErrorMessage before relying on getResult or findMatch.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

//Indexes the source rows by key, group and order, writes rows whose index repeats to a result table
//and resolves lookup rows to source rows.
public class JoinedTableBuilder
{
    protected Table_Abstract source;
    protected Table_Abstract lookup;
    protected Table_Abstract result;
    //Column positions in the source and lookup tables; -9999 while unset.
    protected int sourceKeyIndex;
    protected int sourceGroupIndex;
    protected int sourceOrderIndex;
    protected int lookupNameIndex;
    protected int lookupValueIndex;

    protected int lookupGroupIndex;
    protected int lookupOrderIndex;
    protected int lookupIdIndex;
    protected int lookupPageIndex;
    protected int lookupPositionIndex;

    /**
     * Maps an integer triple to the first source row that produced it; only the constructor fills
     * it.
     */
    protected HashMap_Integers<Integer> indexMap;
    /**
     * Turns the source unit column's integer values into the text written to the result table.
     */
    protected HashMap_Integers<String> stringMap;
	
	public boolean isBuilt()
	{
		boolean result = false;
		
		try
		{
			result = built;
		}
		catch(Exception e) { ExceptionMonitor.add(e); }

		return(result);
	}
	
	/**
	 * Set only at the very end of the constructor's source scan, so it stays false after any
	 * missing-column return or caught exception.
	 */
	protected boolean built = false;
	
	public String getErrorMessage()
	{
		String result = "";
		
		try
		{
			result = errorMessage;
		}
		catch(Exception e) { ExceptionMonitor.add(e); }

		return(result);
	}
	
	/**
	 * Holds one of the fixed messages from the strings table when a required column is missing;
	 * otherwise it stays empty.
	 */
	protected String errorMessage = "";
	
	public Table_Abstract getResult()
	{
		Table_Abstract result = null;
		
		try
		{
			result = this.result;
		}
		catch(Exception e) { ExceptionMonitor.add(e); }

		return(result);
	}
	
	/**
	 * Walks the given lookup row ids in order and uses the first row whose range check passes.
	 * That row's value column, plus the offset of id from its id column, forms the key that is
	 * looked up in indexMap together with the row's name and order. Returns -9999 if no row
	 * passes, if the triple is not indexed, or on any exception. A missing name or order column
	 * contributes 0, the same value the constructor uses for those parts.
	 */
	public int findMatch(ArrayList<Integer> previous, int id)
    {
        int result = -9999;

        try
        {
            for (int lookupID : previous)
            {
                int count = lookup.getInt(lookupID, lookupIdIndex);
                int startPage = lookup.getInt(lookupID, lookupPageIndex);
                int startLocation = lookup.getInt(lookupID, lookupPositionIndex);

                int name = lookupNameIndex >= 0? lookup.getInt(lookupID, lookupNameIndex) : 0;
                int order = lookupOrderIndex >= 0? lookup.getInt(lookupID, lookupOrderIndex) : 0;

                //Only a lookup row whose range covers the id and whose position is at most 1 applies.
                if (id < count || id > startPage || startLocation > 1) continue;

                // For example, a row whose id column is 10 and whose value column is 500 gives key
                // 503 for id 13.
                int key = lookup.getInt(lookupID, lookupValueIndex) + (id - count);
                result = indexMap.containsKey(name, key, order)? indexMap.get(name, key, order) : -9999;
				// The loop stops at the first qualifying row even when its triple is absent, so
				// later rows in previous are never tried.
				break;
            }
        }
        catch(Exception exception)
        {
            result = -9999; ExceptionMonitor.add(exception);
        }

        return result;
    }

	public JoinedTableBuilder(Table_Abstract source, Table_Abstract lookup, HashMap_Integers<String> strings)
	{
		// Every index starts at -9999 before the try block, so after an early return the optional
		// columns read as absent, because later code tests them with >= 0.
		built = false;
		errorMessage = "";
		sourceKeyIndex = -9999;
		sourceGroupIndex = -9999;
		sourceOrderIndex = -9999;
		lookupNameIndex = -9999;
		lookupValueIndex = -9999;
		lookupGroupIndex = -9999;
		lookupOrderIndex = -9999;
		lookupIdIndex = -9999;
		lookupPageIndex = -9999;
		lookupPositionIndex = -9999;
		indexMap = new HashMap_Integers();
	    try
        {
			this.stringMap = strings;
            this.source = source;
            this.lookup = lookup;

            // These three lookup positions are taken without an existence check, unlike the group
            // and value columns below.
            this.lookupIdIndex = this.lookup.column_indexOfColumn(JoinedTableBuilder.strings[11]);
            this.lookupPageIndex = this.lookup.column_indexOfColumn(JoinedTableBuilder.strings[20]);
            this.lookupPositionIndex = this.lookup.column_indexOfColumn(JoinedTableBuilder.strings[16]);

            //---------------------------------------------------------------------
            //Create the new table.
            //---------------------------------------------------------------------
            this.result = new Table_Memory();
            this.result.setName(JoinedTableBuilder.strings[4]);
            // The result columns hold the key, group and order, then the repeating row's unit text
            // and label, then the first row's unit text and label.
            int outputID0 = this.result.column_append(JoinedTableBuilder.strings[8], DataType.Int);
            int outputID1 = this.result.column_append(JoinedTableBuilder.strings[18], DataType.Int);
            int outputID2 = this.result.column_append(JoinedTableBuilder.strings[13], DataType.Int);
            int outputID3 = this.result.column_append(JoinedTableBuilder.strings[3], DataType.Text);
            int outputID4 = this.result.column_append(JoinedTableBuilder.strings[0], DataType.Int);
            int outputID5 = this.result.column_append(JoinedTableBuilder.strings[2], DataType.Text);
            int outputID6 = this.result.column_append(JoinedTableBuilder.strings[15], DataType.Int);

            // The result table and its columns already exist here, so a failed check leaves
            // getResult returning an empty table while built stays false.
            if (!this.source.column_exists(JoinedTableBuilder.strings[18])) 
			{ 
				errorMessage = JoinedTableBuilder.strings[9]; 
				return; 
			}
            if (!this.lookup.column_exists(JoinedTableBuilder.strings[7])) 
			{ 
				errorMessage = JoinedTableBuilder.strings[10]; 
				return; 
			}
            if (!this.lookup.column_exists(JoinedTableBuilder.strings[19])) 
			{ 
				errorMessage = JoinedTableBuilder.strings[12]; 
				return; 
			}

            this.sourceGroupIndex = this.source.column_indexOfColumn(JoinedTableBuilder.strings[18]);
            this.lookupGroupIndex = this.lookup.column_indexOfColumn(JoinedTableBuilder.strings[7]);
            this.lookupValueIndex = this.lookup.column_indexOfColumn(JoinedTableBuilder.strings[19]);

            // The order column is optional in the source, but when it is present the lookup must
            // have its matching column, or construction stops.
            boolean exists1 = this.source.column_exists(JoinedTableBuilder.strings[13]);
            if (exists1)
            {
                if (!this.lookup.column_exists(JoinedTableBuilder.strings[17]))
                {
                    errorMessage = JoinedTableBuilder.strings[14];
                    return;
                }
                else
                {
                    this.sourceOrderIndex = this.source.column_indexOfColumn(JoinedTableBuilder.strings[13]);
                    this.lookupOrderIndex = this.lookup.column_indexOfColumn(JoinedTableBuilder.strings[17]);
                }
            }
            else
            {
                this.sourceOrderIndex = -9999;
                this.lookupOrderIndex = -9999;
            }

            // The key column follows the same rule: it is optional in the source but requires its
            // lookup counterpart.
            boolean exists = this.source.column_exists(JoinedTableBuilder.strings[8]);
            if (exists)
            {
                if (!this.lookup.column_exists(JoinedTableBuilder.strings[6])) { errorMessage = JoinedTableBuilder.strings[1]; return; }

                this.sourceKeyIndex = this.source.column_indexOfColumn(JoinedTableBuilder.strings[8]);
                this.lookupNameIndex = this.lookup.column_indexOfColumn(JoinedTableBuilder.strings[6]);
            }
            else
            {
                this.sourceKeyIndex = -9999;
                this.lookupNameIndex = -9999;
            }

            // The label and unit columns are not checked; their positions are only read when a
            // repeated triple is found.
            int sourceLabelIndex = this.source.column_indexOfColumn(JoinedTableBuilder.strings[5]);
            int sourceUnitIndex = this.source.column_indexOfColumn(JoinedTableBuilder.strings[21]);

			int rows = this.source.row_count();
            //---------------------------------------------------------------------
            //Index every source row; a row whose index is already taken is written to the result table.
            //---------------------------------------------------------------------
            for (int row = 0; row < rows; row++)
            {
                // Absent key or order columns count as 0, so without them rows are matched on the
                // group value alone.
                int key = 0;
                int category = this.source.getInt(row, this.sourceGroupIndex);

                int order = 0;
                if (this.sourceOrderIndex >= 0) order = this.source.getInt(row, this.sourceOrderIndex);

                if (this.sourceKeyIndex >= 0) key = this.source.getInt(row, this.sourceKeyIndex);

                // For example, if rows 2 and 7 both have key 4, group 1 and order 0, row 2 is
                // indexed and row 7 adds one result row that pairs its unit and label with row
                // 2's; a third such row would also be paired with row 2.
                if (this.indexMap.containsKey(key,category , order))
                {
                    int existingRow = this.indexMap.get(key, category, order);
                    int existingCategory = this.source.getInt(existingRow, sourceUnitIndex);

                    int existingLabel = this.source.getInt(existingRow, sourceLabelIndex);
                    String existingCategoryString = this.stringMap.get(existingCategory);

                    int duplicateCategory = this.source.getInt(row, sourceUnitIndex);
                    int duplicateLabel = this.source.getInt(row, sourceLabelIndex);
                    String duplicateString = this.stringMap.get(duplicateCategory);

                    int resultRow = this.result.row_increment();

                    this.result.putInt(resultRow, outputID0, key);
                    this.result.putInt(resultRow, outputID1, category);
                    this.result.putInt(resultRow, outputID2, order);
                    this.result.putString(resultRow, outputID3, duplicateString);
                    this.result.putInt(resultRow, outputID4, duplicateLabel);

                    this.result.putString(resultRow, outputID5, existingCategoryString);
                    this.result.putInt(resultRow, outputID6, existingLabel);
                }
                else indexMap.put(new Integer(row), key, category, order);
            }
            
			built = true;
        }
        catch(Exception exception) { ExceptionMonitor.add(exception); }
	}

	/**
	 * Same position-based XOR and interning as in the other classes, with this class's own five
	 * keys.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0: key = 101; break;
				case 1: key = 26; break;
				case 2: key = 124; break;
				case 3: key = 36; break;
				default: key = 23; break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}

		return(new String(chars).intern());
	}

	/**
	 * Column names and error messages used by the constructor are taken from this table by index
	 * when the class is initialized.
	 */
	private static final String[] strings = new String[]
		{
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
}
