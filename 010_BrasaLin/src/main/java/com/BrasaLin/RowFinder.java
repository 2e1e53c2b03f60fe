package com.BrasaLin;

import com.CellGrid;
import com.ColumnType;
import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Schema;

import java.util.ArrayList;

//=============================================================================
// RowFinder — matches lookup rows to source rows through their key columns
// and lists source rows whose keys repeat an earlier row
//=============================================================================
public class RowFinder
{
    protected boolean ready;
    protected String  errorText;
    protected DataTable sourceTable;
    protected DataTable lookupTable;
    protected DataTable outputTable;
    protected int rangeStart;
    protected int sourceColumn;
    protected int lowerLimit;
    protected int upperLimit;
    protected int keyColumn;
    protected int valueColumn;
    protected int rankColumn;
    protected int idColumn;
    protected int nameColumn;
    protected int indexColumn;
    protected  CellGrid<Integer> indexMap;
    protected  CellGrid<String> valueMap;

    //--- public API -------------------------------------------------------------
    public boolean isReady()      { return ready; }
    public String  getErrorText() { return errorText; }
    public DataTable getOutputTable() { return outputTable; }

    //--- find best match in lookup table selection ------------------------------
    public int findBestMatch(ArrayList<Integer> selection, int targetIndex)
    {
        try
        {
            for (int row : selection)
            {
                int id = lookupTable.getInt(row, idColumn);
                int rank = lookupTable.getInt(row, nameColumn);
                int index = lookupTable.getInt(row, indexColumn);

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
                    int i = k + (targetIndex - id);
                    if (indexMap.contains(key, i, value))
                    {
                        return indexMap.get(key, i, value);
                    }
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
    public RowFinder(DataTable source, DataTable lookup, CellGrid<String> values)
    {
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
        indexMap = new CellGrid<Integer>();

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
            outputTable = new Schema();
            outputTable.setName(strings[6]);

            int srcIndexHeading = outputTable.addColumn(strings[15], ColumnType.Int);
            int srcColHeading = outputTable.addColumn(strings[1], ColumnType.Int);
            int srcValHeading = outputTable.addColumn(strings[2], ColumnType.Int);
            int outNameHeading = outputTable.addColumn(strings[17], ColumnType.Text);
            int outIndexHeading = outputTable.addColumn(strings[21], ColumnType.Int);
            int outRankHeading = outputTable.addColumn(strings[13], ColumnType.Text);
            int outScoreHeading = outputTable.addColumn(strings[14], ColumnType.Int);

            //--- resolve required and optional key columns --------------------
            if (!sourceTable.hasColumn(strings[1]))
            {
                errorText = strings[3];
                return;
            }
            else if (!lookupTable.hasColumn(strings[9]))
            {
                errorText = strings[5];
                return;
            }
            else if (!lookupTable.hasColumn(strings[8]))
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

                if (sourceTable.hasColumn(strings[2]))
                {
                    if (lookupTable.hasColumn(strings[7]))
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

                if (sourceTable.hasColumn(strings[15]))
                {
                    if (!lookupTable.hasColumn(strings[20]))
                        errorText = strings[16];
                    rangeStart = sourceTable.getColumn(strings[15]);
                    upperLimit = lookupTable.getColumn(strings[20]);
                }
            }

            //--- build index map from source table rows -----------------------
            int indirectCol = sourceTable.getColumn(strings[11]);
            int srcCol = sourceTable.getColumn(strings[4]);

            for (int i = 0; i < sourceTable.getRowCount(); i++)
            {
                int rank = 0;
                int value = sourceTable.getInt(i, sourceColumn);
                int key = 0;

                if (lowerLimit >= 0)
                    key = sourceTable.getInt(i, lowerLimit);

                if (rangeStart >= 0)
                    rank = sourceTable.getInt(i, rangeStart);

                if (indexMap.contains(rank, value, key))
                {
                    //--- row repeats the keys of an earlier row ---------------
                    int lkpRow = (Integer) indexMap.get(rank, value, key);
                    int lkpK = sourceTable.getInt(lkpRow, srcCol);
                    int lkpID = sourceTable.getInt(lkpRow, indirectCol);
                    String lkpFlag = valueMap.lookup(lkpK);
                    int srcK = sourceTable.getInt(i, srcCol);
                    int srcID = sourceTable.getInt(i, indirectCol);
                    String srcFlag = valueMap.lookup(srcK);

                    int outRow = outputTable.addRow();
                    outputTable.setInt(outRow, srcIndexHeading, rank);
                    outputTable.setInt(outRow, srcColHeading, value);
                    outputTable.setInt(outRow, srcValHeading, key);
                    outputTable.setText(outRow, outNameHeading, srcFlag);
                    outputTable.setInt(outRow, outIndexHeading, srcID);
                    outputTable.setText(outRow, outRankHeading, lkpFlag);
                    outputTable.setInt(outRow, outScoreHeading, lkpID);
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
