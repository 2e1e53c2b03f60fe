package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/*
 * Joins an input table with a lookup table on up to three integer keys.  Input rows that repeat a key
 * are written to the output table together with the first input row having that key.  Lookup rows are
 * grouped by their ID and linked to the input row with the same key.
 */
public class TableJoiner
{
    /*
     * Fields
     */
    // Flags
    protected boolean valid;
    protected String errorMessage;

    // Tables
    protected Table_Abstract inputTable;          // Input table
    protected Table_Abstract lookupTable;         // Lookup table
    protected Table_Abstract outputTable;         // Output table

    // List of table columns
    protected int inputKeyA;                           // Optional first key in input table
    protected int inputKeyB;                           // Required second key in input table
    protected int inputKeyC;                           // Optional third key in input table
    protected int lookupKeyA;                          // First key in lookup table
    protected int lookupKeyB;                          // Second key in lookup table
    protected int lookupKeyC;                          // Third key in lookup table

    // Look up indexes
    protected HashMap_Integers<Integer> pairIndex;              // First input row for each key triple
    protected HashMap_Integers<IntegerListHolder> keyedRows;    // Matched lookup rows, grouped by lookup ID
    protected HashMap_Integers<String> names;                   // Names by ID

    public boolean isValid()
    {
        return this.valid;
    }

    public String getErrorMessage()
    {
        return this.errorMessage;
    }

    public Table_Abstract getOutputTable()
    {
        return this.outputTable;
    }

    public HashMap_Integers<IntegerListHolder> getKeyedRows()
    {
        return this.keyedRows;
    }

    public TableJoiner(Table_Abstract inputTable, Table_Abstract lookupTable, HashMap_Integers<String> names)
    {
        super();

        this.valid = false;
        this.errorMessage = "";
        this.inputKeyA = -9999;
        this.inputKeyB = -9999;
        this.inputKeyC = -9999;
        this.lookupKeyA = -9999;
        this.lookupKeyB = -9999;
        this.lookupKeyC = -9999;

        this.pairIndex = new HashMap_Integers();
        this.keyedRows = new HashMap_Integers();

        try
        {
            // Set up output
            this.names = names;
            this.inputTable = inputTable;
            this.lookupTable = lookupTable;
            this.outputTable = new Table_Memory();
            this.outputTable.setName(strings[0]);
            int keyACol = this.outputTable.column_append(strings[15], DataType.Int);
            int keyBCol = this.outputTable.column_append(strings[8], DataType.Int);
            int keyCCol = this.outputTable.column_append(strings[5], DataType.Int);
            int nameACol = this.outputTable.column_append(strings[7], DataType.Text);
            int valueACol = this.outputTable.column_append(strings[13], DataType.Int);
            int nameBCol = this.outputTable.column_append(strings[17], DataType.Text);
            int valueBCol = this.outputTable.column_append(strings[2], DataType.Int);

            // The second key must exist in both tables
            if(!this.inputTable.column_exists(strings[8]))
            {
                this.errorMessage = strings[4];
                return;
            }
            if(!this.lookupTable.column_exists(strings[12]))
            {
                this.errorMessage = strings[11];
                return;
            }
            this.inputKeyB = this.inputTable.column_indexOfColumn(strings[8]);
            this.lookupKeyB = this.lookupTable.column_indexOfColumn(strings[12]);

            // Third key: if the input table has it, the lookup table must have it too
            this.inputKeyC = -9999;
            this.lookupKeyC = -9999;
            if(this.inputTable.column_exists(strings[5]))
            {
                if(!this.lookupTable.column_exists(strings[6]))
                {
                    this.errorMessage = strings[14];
                    return;
                }
                this.inputKeyC = this.inputTable.column_indexOfColumn(strings[5]);
                this.lookupKeyC = this.lookupTable.column_indexOfColumn(strings[6]);
            }

            // First key: a missing lookup column only sets the message
            this.inputKeyA = -9999;
            this.lookupKeyA = -9999;
            if(this.inputTable.column_exists(strings[15]))
            {
                if(!this.lookupTable.column_exists(strings[3])) { this.errorMessage = strings[10]; return; }
                this.inputKeyA = this.inputTable.column_indexOfColumn(strings[15]);
                this.lookupKeyA = this.lookupTable.column_indexOfColumn(strings[3]);
            }

            int valueCol = this.inputTable.column_indexOfColumn(strings[9]);
            int nameIdCol = this.inputTable.column_indexOfColumn(strings[1]);

            // Lookup rows without a matching input row
            int count = 0;

            // Index input rows by key; a repeated key writes an output row
            for(int row = 0; row < this.inputTable.row_count(); row++)
            {
                int primary = 0;
                int secondary = this.inputTable.getInt(row, this.inputKeyB);
                int tertiary = 0;
                if(this.inputKeyC >= 0) tertiary = this.inputTable.getInt(row, this.inputKeyC);
                if(this.inputKeyA >= 0) primary = this.inputTable.getInt(row, this.inputKeyA);

                if(this.pairIndex.containsKey(primary, secondary, tertiary))
                {
                    // First row with this key
                    int firstRow = this.pairIndex.get(primary, secondary, tertiary);
                    int firstNameId = this.inputTable.getInt(firstRow, nameIdCol);
                    int firstValue = this.inputTable.getInt(firstRow, valueCol);
                    String firstName = this.names.get(firstNameId);

                    // Current row
                    int rowNameId = this.inputTable.getInt(row, nameIdCol);
                    int rowValue = this.inputTable.getInt(row, valueCol);
                    String rowName = this.names.get(rowNameId);

                    // Now output to a new line
                    int newRow = this.outputTable.row_increment();
                    this.outputTable.putInt(newRow, keyACol, primary);
                    this.outputTable.putInt(newRow, keyBCol, secondary);
                    this.outputTable.putInt(newRow, keyCCol, tertiary);
                    this.outputTable.putString(newRow, nameACol, rowName);
                    this.outputTable.putInt(newRow, valueACol, rowValue);
                    this.outputTable.putString(newRow, nameBCol, firstName);
                    this.outputTable.putInt(newRow, valueBCol, firstValue);
                }
                else
                {
                    // Put them in the index!
                    this.pairIndex.put(new Integer(row), primary, secondary, tertiary);
                }
            }

            // Group lookup rows by ID and link them to the input row with the same key
            int lookupIDCol = this.lookupTable.column_indexOfColumn(strings[16]);
            for(int row = 0; row < this.lookupTable.row_count(); row++)
            {
                int lookupID = this.lookupTable.getInt(row, lookupIDCol);

                if(this.keyedRows.containsKey(lookupID) == false)
                {
                    IntegerListHolder otherRows = new IntegerListHolder(lookupID);
                    this.keyedRows.put(otherRows, lookupID);
                }

                int primary = 0;
                int secondary = this.lookupTable.getInt(row, this.lookupKeyB);
                int tertiary = 0;
                if(this.lookupKeyC >= 0) tertiary = this.lookupTable.getInt(row, this.lookupKeyC);
                if(this.lookupKeyA >= 0) primary = this.lookupTable.getInt(row, this.lookupKeyA);

                if(this.pairIndex.containsKey(primary, secondary, tertiary))
                {
                    IntegerListHolder hold = this.keyedRows.get(lookupID);
                    hold.values.add(Integer.valueOf(row));
                    hold.count = this.pairIndex.get(primary, secondary, tertiary);
                }
                else
                {
                    count = count + 1;
                }
            }

            this.valid = true;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings = {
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

    // Reverses the XOR encoding of this class's strings
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
