/*
 * Finds source-table rows that repeat an earlier row's composite key and records each repeat,
 * alongside the first occurrence, in a result table; it can then translate a position through an
 * index table into one of those source rows. The constructor resolves and validates columns in
 * both tables, then scans the source and fills positionIndex with the first row seen for each
 * (key, id, start) triple. findClosest reads index-table ranges and queries the same positionIndex
 * with a triple built in the same slot order. Column fields hold -9999 until resolved.
 */
package com.BrasaLin;

import com.Cache;
import com.SoldeBex.Data.DataType;
import com.ConfigStore;
import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import java.util.ArrayList;
import java.util.Iterator;

public class TableJoiner {
    /**
     * Becomes true only after validation and the source scan both finish; any early return leaves
     * it false.
     */
    protected boolean initialized = false;
    /**
     * Set only by failed column checks; an exception caught in the constructor leaves it empty, so
     * a false initialized with an empty message points to a logged exception.
     */
    protected String errorMessage = "";

    protected DataTable sourceTable;
    protected DataTable indexTable;
    protected DataTable resultTable;

    /**
     * -9999 marks a column that was not resolved; the optional ones are tested with >= 0 before
     * use.
     */
    protected int keyColumn = -9999;
    protected int sourceColumn = -9999;
    protected int startColumn = -9999;
    protected int endColumn = -9999;
    protected int dateColumn = -9999;
    protected int labelColumn = -9999;
    protected int groupColumn = -9999;
    protected int rowIdColumn = -9999;
    protected int nameColumn = -9999;
    protected int typeColumn = -9999;

    /**
     * Maps each (key, id, start) triple to the source row index where that triple first appeared.
     */
    protected Cache<Integer> positionIndex = new Cache<Integer>();
    /**
     * Turns the integer label codes stored in the source table into strings.
     */
    protected Cache<String> valueList;

    public boolean isInitialized() {
        return initialized;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public DataTable getResultTable() {
        return resultTable;
    }

    // The first index row whose range covers the position decides the result.
    public int findClosest(ArrayList<Integer> rowIds, int position)
    {
        // -9999 is returned when no listed index row covers the position, when the covering row's
        // triple is not indexed, or after an exception is logged.
        int bestRow = -9999;
        try
        {
            for(Iterator<Integer> it = rowIds.iterator(); it.hasNext();)
            {
                int rowId = ((Integer)it.next()).intValue();
                // Range bounds come from rowIdColumn and nameColumn, and a flag from typeColumn;
                // the row qualifies only if the position lies within the inclusive range and the
                // flag is at most 1.
                int indexPosition = indexTable.get(rowId, rowIdColumn);
                int indexStart = indexTable.get(rowId, nameColumn);
                int indexEnd = indexTable.get(rowId, typeColumn);
                int start = 0;
                int end = 0;
                // The key slot comes from endColumn and the start slot from groupColumn, the index
                // columns the constructor paired with the source key and start columns; each stays
                // 0 when absent, matching the 0 the constructor used.
                if(endColumn >= 0)
                    start = indexTable.get(rowId, endColumn);
                if(groupColumn >= 0)
                    end = indexTable.get(rowId, groupColumn);
                if(position >= indexPosition && position <= indexStart && indexEnd <= 1)
                {
                    // Lands in the id slot: with range start 100, a dateColumn value of 5000 and
                    // position 120, offset is 5020.
                    int offset = indexTable.get(rowId, dateColumn) + (position - indexPosition);
                    // The lookup relies on positionIndex and on columns resolved by a completed
                    // constructor; before that, it finds nothing or reads -9999 columns.
                    if(!positionIndex.contains(start, offset, end))
                        return -9999;
                    return ((Integer)positionIndex.get(start, offset, end)).intValue();
                }
            }

        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        return bestRow;
    }

    public TableJoiner(DataTable dtSource, DataTable dtIndex, Cache<String> cacheList)
    {
        try
        {
            valueList = cacheList;
            sourceTable = dtSource;
            indexTable = dtIndex;
            // These three index columns are resolved without a hasColumn check, and findClosest
            // depends on them.
            rowIdColumn = indexTable.columnIndex(strings[18]);
            nameColumn = indexTable.columnIndex(strings[20]);
            typeColumn = indexTable.columnIndex(strings[15]);
            // The result has seven columns: key, id, start, this row's label and date, then the
            // first occurrence's label and date.
            resultTable = new ConfigStore();
            resultTable.setName(strings[0]);
            int fidCol = resultTable.addColumn(strings[4], DataType.Int);
            int ridCol = resultTable.addColumn(strings[17], DataType.Int);
            int fStartCol = resultTable.addColumn(strings[7], DataType.Int);
            int fNameCol = resultTable.addColumn(strings[9], DataType.Text);
            int fEndCol = resultTable.addColumn(strings[6], DataType.Int);
            int fGroupCol = resultTable.addColumn(strings[10], DataType.Text);
            int fDateCol = resultTable.addColumn(strings[14], DataType.Int);
            // The id column in the source and two index columns are required; each missing one
            // stores its own message and returns, leaving initialized false.
            if(sourceTable.hasColumn(strings[17]))
            {
                if(indexTable.hasColumn(strings[3]))
                {
                    if(indexTable.hasColumn(strings[1]))
                    {
                        sourceColumn = sourceTable.columnIndex(strings[17]);
                        labelColumn = indexTable.columnIndex(strings[3]);
                        dateColumn = indexTable.columnIndex(strings[1]);
                        startColumn = -9999;
                        groupColumn = -9999;
                        // Optional pairs: a source start column needs its index partner, and a
                        // source key column needs its partner. A source column without its partner
                        // is an error, while an absent source column leaves both at -9999 and its
                        // slot at 0.
                        if(sourceTable.hasColumn(strings[7]))
                        {
                            if(indexTable.hasColumn(strings[5]))
                            {
                                startColumn = sourceTable.columnIndex(strings[7]);
                                groupColumn = indexTable.columnIndex(strings[5]);
                            } else
                            {
                                errorMessage = strings[12];
                                return;
                            }
                        }
                        keyColumn = -9999;
                        endColumn = -9999;
                        if(sourceTable.hasColumn(strings[4]))
                        {
                            if(!indexTable.hasColumn(strings[11]))
                            {
                                errorMessage = strings[16];
                                return;
                            }
                            keyColumn = sourceTable.columnIndex(strings[4]);
                            endColumn = indexTable.columnIndex(strings[11]);
                        }
                    } else
                    {
                        errorMessage = strings[2];
                        return;
                    }
                } else
                {
                    errorMessage = strings[19];
                    return;
                }
            } else
            {
                errorMessage = strings[13];
                return;
            }
            int dateColumnInSource = sourceTable.columnIndex(strings[21]);
            int textColumnInSource = sourceTable.columnIndex(strings[8]);
            // The first row with a given triple is stored; each later row with the same triple
            // adds one result row pairing it with that first row. Example: rows 0, 3 and 7 share a
            // triple, so row 0 is stored and rows 3 and 7 each emit a row carrying row 0's label
            // and date.
            for(int r = 0; r < sourceTable.rowCount(); r++)
            {
                int fid = 0;
                int rid = sourceTable.get(r, sourceColumn);
                int start = 0;
                if(startColumn >= 0)
                    start = sourceTable.get(r, startColumn);
                if(keyColumn >= 0)
                    fid = sourceTable.get(r, keyColumn);
                // Missing optional columns contribute 0, so without key and start columns the
                // triple depends on the id alone.
                if(positionIndex.contains(fid, rid, start))
                {
                    int row = ((Integer)positionIndex.get(fid, rid, start)).intValue();
                    int fLabel = sourceTable.get(row, textColumnInSource);
                    int fDate = sourceTable.get(row, dateColumnInSource);
                    // Label codes go through valueList, while the date values are copied as plain
                    // integers.
                    String _label = (String)valueList.get(fLabel);
                    int label = sourceTable.get(r, textColumnInSource);
                    int date = sourceTable.get(r, dateColumnInSource);
                    String __label = (String)valueList.get(label);
                    int newRow = resultTable.newRow();
                    resultTable.setValue(newRow, fidCol, fid);
                    resultTable.setValue(newRow, ridCol, rid);
                    resultTable.setValue(newRow, fStartCol, start);
                    resultTable.setValue(newRow, fNameCol, __label);
                    resultTable.setValue(newRow, fEndCol, date);
                    resultTable.setValue(newRow, fGroupCol, _label);
                    resultTable.setValue(newRow, fDateCol, fDate);
                } else
                {
                    positionIndex.put(new Integer(r), fid, rid, start);
                }
            }

            initialized = true;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String strings[];

    // Strings are kept XOR-masked and unmasked when the class loads.
    static 
    {
        // Character k is XORed with key[k % 5], and value ends as the fully unmasked string. step
        // starts at -1, so the default branch fills slot 0 and cases 0 to 20 fill slots 1 to 21;
        // the loop stops when j reaches 22.
        String values[] = new String[22];
        String encoded = "";
        byte step = -1;
        int i = values.length;
        String value = encoded;
        int j = 0;
        do
        {
            char chars[] = encoded.toCharArray();
            for(int k = 0; k < (value = new String(chars)).length(); k++)
                chars[k] ^= (new int[] {
                    35, 17, 126, 64, 45
                })[k % (new int[] {
                    35, 17, 126, 64, 45
                }).length];

            value = value.intern();
            switch(step)
            {
            default:
                values[j++] = value;
                encoded = "";
                step = 0;
                break;

            case 0:
                values[j++] = value;
                encoded = "";
                step = 1;
                break;

            case 1:
                values[j++] = value;
                encoded = "";
                step = 2;
                break;

            case 2:
                values[j++] = value;
                encoded = "";
                step = 3;
                break;

            case 3:
                values[j++] = value;
                encoded = "";
                step = 4;
                break;

            case 4:
                values[j++] = value;
                encoded = "";
                step = 5;
                break;

            case 5:
                values[j++] = value;
                encoded = "";
                step = 6;
                break;

            case 6:
                values[j++] = value;
                encoded = "";
                step = 7;
                break;

            case 7:
                values[j++] = value;
                encoded = "";
                step = 8;
                break;

            case 8:
                values[j++] = value;
                encoded = "";
                step = 9;
                break;

            case 9:
                values[j++] = value;
                encoded = "";
                step = 10;
                break;

            case 10:
                values[j++] = value;
                encoded = "";
                step = 11;
                break;

            case 11:
                values[j++] = value;
                encoded = "";
                step = 12;
                break;

            case 12:
                values[j++] = value;
                encoded = "";
                step = 13;
                break;

            case 13:
                values[j++] = value;
                encoded = "";
                step = 14;
                break;

            case 14:
                values[j++] = value;
                encoded = "";
                step = 15;
                break;

            case 15:
                values[j++] = value;
                encoded = "";
                step = 16;
                break;

            case 16:
                values[j++] = value;
                encoded = "";
                step = 17;
                break;

            case 17:
                values[j++] = value;
                encoded = "";
                step = 18;
                break;

            case 18:
                values[j++] = value;
                encoded = "";
                step = 19;
                break;

            case 19:
                values[j++] = value;
                encoded = "";
                step = 20;
                break;

            case 20:
                values[j++] = value;
                encoded = "";
                step = 21;
                break;

            case 21:
                values[j++] = value;
                break;
            }
            if(j >= i)
                break;
        } while(true);
        strings = values;
    }
}
