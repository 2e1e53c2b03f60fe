/*
 * Indexes the source table's rows by up to three integer keys, then maps a position inside a
 * lookup row's range to a source row. The constructor resolves column names from the static string
 * table, checks that required columns exist and that each optional source key has its lookup
 * partner, fills indexMap with the first row for each key triple, and writes an output row for
 * every later row that repeats a triple. Before isReady is true the key columns may still be -9999
 * and indexMap partly filled. Failures show up in errorText or ExceptionMonitor, never as thrown
 * exceptions.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.Table_Memory;

import java.util.ArrayList;

//=============================================================================
// RowFinder — matches lookup rows to source rows through their key columns
// and lists source rows whose keys repeat an earlier row
//=============================================================================
public class RowFinder
{
    /**
     * Set true only as the constructor's last step, so any early return or exception leaves it
     * false.
     */
    protected boolean ready;
    /**
     * Holds a message from the string table when a required or partner column is missing;
     * otherwise left as set at the start of the constructor.
     */
    protected String  errorText;
    protected Table_Abstract sourceTable;
    protected Table_Abstract lookupTable;
    protected Table_Abstract outputTable;
    /**
     * Source column of the optional first map key; -9999 when absent, and each use checks for a
     * value of at least zero.
     */
    protected int rangeStart;
    /**
     * Source column holding the key every row must have; it is the middle map key.
     */
    protected int sourceColumn;
    /**
     * Source column of the optional third map key, paired with rankColumn in the lookup table.
     */
    protected int lowerLimit;
    /**
     * Lookup column paired with rangeStart; findBestMatch reads its value as the first map key.
     */
    protected int upperLimit;
    /**
     * Lookup column giving the key at the start of a row's range; the target's offset is added to
     * it.
     */
    protected int keyColumn;
    protected int valueColumn;
    /**
     * Lookup column paired with lowerLimit, read as the third map key.
     */
    protected int rankColumn;
    /**
     * With nameColumn, bounds the accepted targets: a lookup row matches when this column's value
     * is at most the target and nameColumn's value at least it.
     */
    protected int idColumn;
    protected int nameColumn;
    /**
     * Lookup column whose value must be 1 or less for the row to be considered.
     */
    protected int indexColumn;
    /**
     * Maps a key triple (first optional key, main key, second optional key) to the first source
     * row index that carried it.
     */
    protected  HashMap_Integers<Integer> indexMap;
    /**
     * Turns a source row's value into the text written to the output table.
     */
    protected  HashMap_Integers<String> valueMap;

    //--- public API -------------------------------------------------------------
    public boolean isReady()      { return ready; }
    public String  getErrorText() { return errorText; }
    public Table_Abstract getOutputTable() { return outputTable; }

    //--- find best match in lookup table selection ------------------------------
    public int findBestMatch(ArrayList<Integer> selection, int targetIndex)
    {
        try
        {
            // Rows are scanned in selection order; the first row whose range holds targetIndex
            // decides the answer even when its key is not mapped, so later rows are not tried.
            for (int row : selection)
            {
                int id = lookupTable.getInt(row, idColumn);
                int rank = lookupTable.getInt(row, nameColumn);
                int index = lookupTable.getInt(row, indexColumn);

                // Optional keys default to 0, the same value the constructor uses when the
                // matching source column is absent, so the triples line up.
                int key = 0;
                if (upperLimit >= 0)
                    key = lookupTable.getInt(row, upperLimit);

                int value = 0;
                if (rankColumn >= 0)
                    value = lookupTable.getInt(row, rankColumn);

                //--- the first row whose range holds the target decides -------
                if (targetIndex >= id && targetIndex <= rank && index <= 1)
                {
                    int k = lookupTable.getInt(row, keyColumn);
                    // Example: id 10, rank 20, k 100 and targetIndex 15 give i = 100 + (15 - 10) =
                    // 105, looked up with the two optional keys.
                    int i = k + (targetIndex - id);
                    // Argument order matches the constructor's put: rangeStart partner, main key,
                    // lowerLimit partner.
                    if (indexMap.contains(key, i, value))
                    {
                        return indexMap.get(key, i, value);
                    }
                    // -9999 is returned alike for an unmapped key, no matching row, an empty
                    // selection and an exception.
                    return -9999;
                }
            }
            return -9999;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return -9999;
        }
    }

    //--- constructor ------------------------------------------------------------
    public RowFinder(Table_Abstract source, Table_Abstract lookup, HashMap_Integers<String> values)
    {
        // Every column starts at -9999 so an early return leaves unresolved and optional columns
        // marked absent; later checks compare against zero.
        ready = false;
        errorText = "";
        rangeStart = -9999;
        sourceColumn = -9999;
        lowerLimit = -9999;
        upperLimit = -9999;
        keyColumn = -9999;
        valueColumn = -9999;
        rankColumn = -9999;
        idColumn = -9999;
        nameColumn = -9999;
        indexColumn = -9999;
        indexMap = new HashMap_Integers<Integer>();

        try
        {
            valueMap = values;
            sourceTable = source;
            lookupTable = lookup;

            //--- resolve lookup table columns ---------------------------------
            idColumn = lookupTable.getColumn(strings[10]);
            nameColumn = lookupTable.getColumn(strings[19]);
            indexColumn = lookupTable.getColumn(strings[0]);

            //--- build output table schema ------------------------------------
            outputTable = new Table_Memory();
            outputTable.setName(strings[6]);

            int srcIndexHeading = outputTable.column_append(strings[15], DataType.Int);
            int srcColHeading = outputTable.column_append(strings[1], DataType.Int);
            int srcValHeading = outputTable.column_append(strings[2], DataType.Int);
            int outNameHeading = outputTable.column_append(strings[17], DataType.Text);
            int outIndexHeading = outputTable.column_append(strings[21], DataType.Int);
            int outRankHeading = outputTable.column_append(strings[13], DataType.Text);
            int outScoreHeading = outputTable.column_append(strings[14], DataType.Int);

            //--- resolve required and optional key columns --------------------
            if (!sourceTable.column_exists(strings[1]))
            {
                // Each missing required column sets its own message and returns with ready still
                // false.
                errorText = strings[3];
                return;
            }
            else if (!lookupTable.column_exists(strings[9]))
            {
                errorText = strings[5];
                return;
            }
            else if (!lookupTable.column_exists(strings[8]))
            {
                errorText = strings[18];
                return;
            }
            else
            {
                sourceColumn = sourceTable.getColumn(strings[1]);
                valueColumn = lookupTable.getColumn(strings[9]);
                keyColumn = lookupTable.getColumn(strings[8]);

                lowerLimit = -9999;
                rankColumn = -9999;

                // An optional source key is used only together with its lookup partner; a source
                // key without the partner is an error rather than ignored.
                if (sourceTable.column_exists(strings[2]))
                {
                    if (lookupTable.column_exists(strings[7]))
                    {
                        lowerLimit = sourceTable.getColumn(strings[2]);
                        rankColumn = lookupTable.getColumn(strings[7]);
                    }
                    else
                    {
                        errorText = strings[12];
                        return;
                    }
                }

                rangeStart = -9999;
                upperLimit = -9999;

                // The output table's first column carries the same name as this optional source
                // column.
                if (sourceTable.column_exists(strings[15]))
                {
                    if (!lookupTable.column_exists(strings[20]))
                    {
                        errorText = strings[16];
                        return;
                    }
                    rangeStart = sourceTable.getColumn(strings[15]);
                    upperLimit = lookupTable.getColumn(strings[20]);
                }
            }

            //--- build index map from source table rows -----------------------
            int indirectCol = sourceTable.getColumn(strings[11]);
            int srcCol = sourceTable.getColumn(strings[4]);

            for (int i = 0; i < sourceTable.row_count(); i++)
            {
                int rank = 0;
                int value = sourceTable.getInt(i, sourceColumn);
                int key = 0;

                if (lowerLimit >= 0)
                    key = sourceTable.getInt(i, lowerLimit);

                if (rangeStart >= 0)
                    rank = sourceTable.getInt(i, rangeStart);

                // First occurrence wins: if rows 3 and 7 share a triple, row 3 stays in the map
                // and row 7 produces an output row that names both.
                if (indexMap.contains(rank, value, key))
                {
                    //--- row repeats the keys of an earlier row ---------------
                    int lkpRow = indexMap.get(rank, value, key);
                    int lkpK = sourceTable.getInt(lkpRow, srcCol);
                    int lkpID = sourceTable.getInt(lkpRow, indirectCol);
                    String lkpFlag = valueMap.lookup(lkpK);
                    int srcK = sourceTable.getInt(i, srcCol);
                    int srcID = sourceTable.getInt(i, indirectCol);
                    String srcFlag = valueMap.lookup(srcK);

                    // Output columns hold the triple, then the repeating row's text and id, then
                    // the earlier row's text and id.
                    int outRow = outputTable.row_increment();
                    outputTable.putInt(outRow, srcIndexHeading, rank);
                    outputTable.putInt(outRow, srcColHeading, value);
                    outputTable.putInt(outRow, srcValHeading, key);
                    outputTable.putString(outRow, outNameHeading, srcFlag);
                    outputTable.putInt(outRow, outIndexHeading, srcID);
                    outputTable.putString(outRow, outRankHeading, lkpFlag);
                    outputTable.putInt(outRow, outScoreHeading, lkpID);
                }
                else
                    indexMap.put(new Integer(i), rank, value, key);
            }

            ready = true;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //--- obfuscated string table ------------------------------------------------
    private static final String[] strings;
    /**
     * Builds the 22-entry string table one slot per pass: each pass XORs the characters of str
     * with a mask that repeats every five positions, interns the result and stores it at index.
     * step begins at -1, so the default case fills slot 0, then cases 0 through 20 fill slots 1
     * through 21, with case 20 ending the loop.
     */
    static
    {
        String[] parts = new String[22];
        String[] parts1 = parts;
        int index = 0;
        String str = "";
        int step = -1;

        decode:
        while (true)
        {
            int current = step;
            char[] values = str.toCharArray();
            int l = values.length;
            char[] c = values;
            for (int i = 0; l > i; i++)
            {
                char[] _c = c;
                int _i = i;
                char b = _c[_i];
                int byte_ = i % 5;
                int factor;
                switch (byte_)
                {
                case 0:
                    factor = 108; break;
                case 1:
                    factor = 37; break;
                case 2:
                    factor = 86; break;
                case 3:
                    factor = 53; break;
                default:
                    factor = 121;
                }
                _c[_i] = (char) (b ^ factor);
            }
            String s = new String(c);
            s = s.intern();
            l = l;
            switch (current)
            {
            case 0:
                parts1[index] = s;
                parts1 = parts;
                index = 2;
                str = "";
                step = 1; break;
            case 1:
                parts1[index] = s;
                parts1 = parts;
                index = 3;
                str = "";
                step = 2; break;
            case 2:
                parts1[index] = s;
                parts1 = parts;
                index = 4;
                str = "";
                step = 3; break;
            case 3:
                parts1[index] = s;
                parts1 = parts;
                index = 5;
                str = "";
                step = 4; break;
            case 4:
                parts1[index] = s;
                parts1 = parts;
                index = 6;
                str = "";
                step = 5; break;
            case 5:
                parts1[index] = s;
                parts1 = parts;
                index = 7;
                str = "";
                step = 6; break;
            case 6:
                parts1[index] = s;
                parts1 = parts;
                index = 8;
                str = "";
                step = 7; break;
            case 7:
                parts1[index] = s;
                parts1 = parts;
                index = 9;
                str = "";
                step = 8; break;
            case 8:
                parts1[index] = s;
                parts1 = parts;
                index = 10;
                str = "";
                step = 9; break;
            case 9:
                parts1[index] = s;
                parts1 = parts;
                index = 11;
                str = "";
                step = 10; break;
            case 10:
                parts1[index] = s;
                parts1 = parts;
                index = 12;
                str = "";
                step = 11; break;
            case 11:
                parts1[index] = s;
                parts1 = parts;
                index = 13;
                str = "";
                step = 12; break;
            case 12:
                parts1[index] = s;
                parts1 = parts;
                index = 14;
                str = "";
                step = 13; break;
            case 13:
                parts1[index] = s;
                parts1 = parts;
                index = 15;
                str = "";
                step = 14; break;
            case 14:
                parts1[index] = s;
                parts1 = parts;
                index = 16;
                str = "";
                step = 15; break;
            case 15:
                parts1[index] = s;
                parts1 = parts;
                index = 17;
                str = "";
                step = 16; break;
            case 16:
                parts1[index] = s;
                parts1 = parts;
                index = 18;
                str = "";
                step = 17; break;
            case 17:
                parts1[index] = s;
                parts1 = parts;
                index = 19;
                str = "";
                step = 18; break;
            case 18:
                parts1[index] = s;
                parts1 = parts;
                index = 20;
                str = "";
                step = 19; break;
            case 19:
                parts1[index] = s;
                parts1 = parts;
                index = 21;
                str = "";
                step = 20; break;
            case 20:
                parts1[index] = s;
                break decode;
            default:
                parts1[index] = s;
                parts1 = parts;
                index = 1;
                str = "";
                step = 0;
            }
        }
        strings = parts;
    }
}
