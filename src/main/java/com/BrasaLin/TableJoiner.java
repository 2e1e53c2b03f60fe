/*
 * Joins two tables on a composite key of (tertiary, key, secondary) integer values and builds two
 * results. The first is a memory table with one row for each left row whose key repeats an earlier
 * left row, paired with that earlier row. The second is a group map that collects the right-table
 * rows whose key occurs in the left table. The constructor does all the work, sharing rowIndex
 * between its left pass and its right pass. On a missing required column it sets errorMessage and
 * returns; on an exception it reports to ExceptionMonitor. In both cases loaded stays false, so
 * callers should check IsLoaded before reading results.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TableJoiner 
{
	/**
	 * Column names and messages used by the constructor by index, each passed through decide once
	 * when the class loads.
	 */
	private static final String strings[]={
	/*[0]=*/TableJoiner.decide(""),
	/*[1]=*/TableJoiner.decide(""),
	/*[2]=*/TableJoiner.decide(""),
	/*[3]=*/TableJoiner.decide(""),
	/*[4]=*/TableJoiner.decide(""),
	/*[5]=*/TableJoiner.decide(""),
	/*[6]=*/TableJoiner.decide(""),
	/*[7]=*/TableJoiner.decide(""),
	/*[8]=*/TableJoiner.decide(""),
	/*[9]=*/TableJoiner.decide(""),
	/*[10]=*/TableJoiner.decide(""),
	/*[11]=*/TableJoiner.decide(""),
	/*[12]=*/TableJoiner.decide(""),
	/*[13]=*/TableJoiner.decide(""),
	/*[14]=*/TableJoiner.decide(""),
	/*[15]=*/TableJoiner.decide(""),
	/*[16]=*/TableJoiner.decide(""),
	/*[17]=*/TableJoiner.decide("")
	}; // End strings array
	
    
    /**
     * Set true only as the constructor's last step, after both passes finish without error.
     */
    protected boolean loaded = false;
    protected String errorMessage = "";
    protected Table_Abstract leftTable, rightTable, resultTable;
    /**
     * -9999 marks an optional key column as absent, and the passes test these fields with >= 0.
     */
    protected int leftTertiaryCol = -9999, leftKeyCol = -9999, leftSecondaryCol = -9999;
    protected int rightTertiaryCol = -9999, rightKeyCol = -9999, rightSecondaryCol = -9999;
    /**
     * Maps each (tertiary, key, secondary) triple to the index of the first left row that has it.
     */
    protected HashMap_Integers<Integer> rowIndex = new HashMap_Integers<Integer>();
    /**
     * Holds one ChannelSelection per distinct value in the right table's group column.
     */
    protected HashMap_Integers<ChannelSelection> groupMap = new HashMap_Integers<ChannelSelection>();
    protected HashMap_Integers<String> stringValues;

    public boolean IsLoaded ()
    {
        return loaded;
    }
    public String GetErrorMessage ()
    {
        return errorMessage;
    }
    public Table_Abstract getResultTable ()
    {
        return resultTable;
    }
    public HashMap_Integers<ChannelSelection> GetGroupMap ()
    {
        return groupMap;
    }

	
    /**
     * Performs the whole join during construction, so each instance reflects the tables only as
     * they were when it was built.
     */
    public TableJoiner (Table_Abstract leftTable, Table_Abstract rightTable, HashMap_Integers<String> stringValues)
	{
		int leftRow, rightRow;
		int key, secondaryKey, tertiaryKey;
		int rightNameColumn;
		int rightGroupColumn;
		int leftNameColumn;
        int resultDocumentColumn;
		int resultKeyColumn;
		int resultSecondaryKeyColumn;
        int resultLeftDescriptionColumn;
        int resultRightGroupColumn;
        int resultRightDescriptionColumn;
        int resultTertiaryKeyColumn;

		try
		{
			// Save string map
			this.stringValues = stringValues;			
		
			// Remember tables we are working with
			this.leftTable = leftTable;
			this.rightTable = rightTable;
			
			// Construct result table and add its columns (populated later)
			resultTable = new Table_Memory();
			resultTable.setName (strings[0]);
			// The indices returned by column_append are kept in locals and are the only way the
			// passes below address result columns.
			resultDocumentColumn = resultTable.column_append (strings[11],  DataType.Int);
			resultKeyColumn = resultTable.column_append (strings[6],  DataType.Int);
			resultSecondaryKeyColumn = resultTable.column_append (strings[12], DataType.Int);
			resultLeftDescriptionColumn = resultTable.column_append (strings[10], DataType.Text);
	        resultRightGroupColumn = resultTable.column_append (strings[7], DataType.Int);
	        resultRightDescriptionColumn = resultTable.column_append (strings[4], DataType.Text);
	        resultTertiaryKeyColumn = resultTable.column_append (strings[16], DataType.Int);

			// Find various columns in left table
			if (!leftTable.column_exists(strings[6]))
			{
				// Returning here leaves loaded false and resultTable created with columns but no
				// rows.
				errorMessage = strings[13];
				return;
			}
			if (!rightTable.column_exists(strings[17]))
			{
				errorMessage = strings[9];
				return;
			}
			leftKeyCol = leftTable.column_indexOfColumn (strings[6]);
			rightKeyCol = rightTable.column_indexOfColumn (strings[17]);
	        leftSecondaryCol = -9999;
			rightSecondaryCol = -9999;
			// The secondary key is optional, but if the left table has it the right table must
			// have its counterpart, otherwise triples from the two sides could not match.
			if (leftTable.column_exists (strings[12]))
			{
	            if (!rightTable.column_exists(strings[15]))
	            {
	                errorMessage = strings[3];
	                return;
	            }
				leftSecondaryCol = leftTable.column_indexOfColumn (strings[12]);
				rightSecondaryCol = rightTable.column_indexOfColumn (strings[15]);
			}
	        leftTertiaryCol = -9999;
	        rightTertiaryCol = -9999;
	        // The tertiary key follows the same rule as the secondary key.
	        if (leftTable.column_exists(strings[11]))
	        {
	            if (!rightTable.column_exists(strings[8]))
	            {
	                errorMessage = strings[14];
	                return;
	            }

	            leftTertiaryCol = leftTable.column_indexOfColumn(strings[11]);
	            rightTertiaryCol = rightTable.column_indexOfColumn(strings[8]);
	        }

			rightNameColumn = leftTable.column_indexOfColumn(strings[2]);
			leftNameColumn = leftTable.column_indexOfColumn(strings[1]);

			// Build a cross reference of all key columns in left table
			for (leftRow=0; leftRow < leftTable.row_count(); leftRow++)
			{
	            // Absent key parts default to 0, so a row with key 7 and no optional columns
	            // indexes as (0, 7, 0).
	            tertiaryKey = 0;
				key = leftTable.getInt(leftRow, leftKeyCol);
				secondaryKey = 0;			
				if (leftSecondaryCol >= 0)
	                secondaryKey = leftTable.getInt(leftRow, leftSecondaryCol);            
	            if (leftTertiaryCol >= 0)
	                tertiaryKey = leftTable.getInt(leftRow, leftTertiaryCol);

	            // Only a repeated triple produces a result row, and the first occurrence is merely
	            // indexed. For example, if left rows 0 and 3 both give (0, 7, 0), row 0 is stored
	            // and row 3 emits one row pairing it with row 0.
	            if (rowIndex.containsKey(tertiaryKey, key, secondaryKey))
	            {
	                // Copy left data into result table
	                int existingLeftRow = rowIndex.get (tertiaryKey, key, secondaryKey);
	                int leftNameStringID = leftTable.getInt (existingLeftRow, leftNameColumn);
	                int leftRightKeyColumn = leftTable.getInt (existingLeftRow, rightNameColumn);
	                String leftDescription = stringValues.get(leftNameStringID);

	                int stringID = leftTable.getInt (leftRow, leftNameColumn);
	                int rightKeyColumn = leftTable.getInt (leftRow, rightNameColumn);                
	                String rightDescription = stringValues.get(stringID);

	                rightRow = resultTable.row_increment();
	                resultTable.putInt (rightRow, resultDocumentColumn, tertiaryKey);
	                resultTable.putInt (rightRow, resultKeyColumn, key);
	                resultTable.putInt (rightRow, resultSecondaryKeyColumn, secondaryKey);
	                // The current row's data fills the left description and group columns, while
	                // the first occurrence's data fills the right description and tertiary-key
	                // columns.
	                resultTable.putString (rightRow, resultLeftDescriptionColumn, rightDescription);
	                resultTable.putInt (rightRow, resultRightGroupColumn, rightKeyColumn);
	                resultTable.putString (rightRow, resultRightDescriptionColumn, leftDescription);
	                resultTable.putInt (rightRow, resultTertiaryKeyColumn, leftRightKeyColumn);                
	            }
	            else
	            {
	                // put takes the stored value first and the key parts after it, in the same
	                // order used by containsKey and get.
	                rowIndex.put (new Integer(leftRow), tertiaryKey, key, secondaryKey);
	            }
			}

			// Construct group map with pointers back to first occurrence rows in the left table
			leftRow = 0;
			rightGroupColumn = rightTable.column_indexOfColumn(strings[5]);
			int groupKey;
			ChannelSelection srcMap;
			for (rightRow=0; rightRow < rightTable.row_count(); rightRow++)
			{
				groupKey = rightTable.getInt(rightRow, rightGroupColumn);
				// Groups are created on first sight, so a group exists even if none of its rows
				// match the left table.
				if (!groupMap.containsKey(groupKey))
				{
					srcMap = new ChannelSelection(groupKey);
					groupMap.put(srcMap, groupKey);
				}
				tertiaryKey = 0;
	            // Key parts default to 0 exactly as in the left pass, so triples from both tables
	            // compare equal.
	            key = rightTable.getInt(rightRow, rightKeyCol);
				secondaryKey = 0;
				if (rightSecondaryCol >= 0)
	                secondaryKey = rightTable.getInt(rightRow, rightSecondaryCol);
	            if (rightTertiaryCol >= 0)
	                tertiaryKey = rightTable.getInt(rightRow, rightTertiaryCol);
	                            
	            if (rowIndex.containsKey(tertiaryKey, key, secondaryKey))
				{
					groupMap.get(groupKey).indices.add(Integer.valueOf(rightRow));
					// position is overwritten on every match, so it ends holding the left row
					// index of the group's last matching right row.
					groupMap.get(groupKey).position = rowIndex.get(tertiaryKey, key, secondaryKey);
				}
				else
				{
					leftRow++;
				}
			}
			
			// All done
			loaded = true;
		}
		catch (Exception e)
		{
			// The exception is reported and not rethrown, so loaded stays false while resultTable,
			// rowIndex and groupMap may be partly filled.
			ExceptionMonitor.add(e);
		}
	}  
	   
    /**
     * Delegates directly to guide.
     */
    private static String decide( String decider ){
		return guide(decider);
	}
    /**
     * XORs each character with a key chosen by its position modulo 5; for example, index 6 gives 6
     * % 5 = 1 and uses 83. Because XOR is its own inverse, applying guide twice returns the input.
     */
    private static String guide( String decider )
    {
		String strahl=decider;
		char[] strahlkey=strahl.toCharArray();
		for(int i=0; strahlkey.length > i; i++ ){
            // XOR key cycles through five values
            int keyDeciderStrahl;
            switch (i % 5) {
                case 0:
                    keyDeciderStrahl = 101;
                    break;
                case 1:
                    keyDeciderStrahl = 83;
                    break;
                case 2:
                    keyDeciderStrahl = 88;
                    break;
                case 3:
                    keyDeciderStrahl = 58;
                    break;
                default:
                    keyDeciderStrahl = 122;
                    break;
            }
            strahlkey[i]= (char) ( strahlkey[i]^ keyDeciderStrahl );
        }
		// intern returns the canonical pooled instance, so equal results share one String object.
		return (new String(strahlkey)).intern();
    }	
}
