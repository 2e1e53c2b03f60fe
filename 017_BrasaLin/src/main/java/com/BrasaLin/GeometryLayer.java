/*
 * Holds a layer's segments and cell records in memory, filled from tables whose column names come
 * from the class's string table. The constructor reads the layer file from its project
 * subdirectory. loadCells and loadSegments each replace their own collections from a
 * Table_Abstract; on failure they record the exception with ExceptionMonitor and return false.
 * loadCells also tracks the key range and produces selectedCells in ascending key order.
 * loadSegments groups consecutive rows into multi-point segments.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

/**
 * Layer of segments and cell records read from tables.
 */
public class GeometryLayer extends BaseLayer {


    public ArrayList<Segment> segments = new ArrayList<>();
    public HashMap_Integers<CellRecord> cellsByKey = new HashMap_Integers<>();
    /**
     * Cells from cellsByKey in ascending key order, rebuilt by each loadCells call.
     */
    public ArrayList<CellRecord> selectedCells = new ArrayList();


    /**
     * Drops all cells and segments from memory
     */
    public void clearAll() {
        try {
            selectedCells.clear();
            cellsByKey.clear();
            segments.clear();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Reads the layer file from its project subdirectory
     */
    public GeometryLayer(String layerName) throws Exception {
        try {
            name = layerName;
            // A failure here or in the read is recorded rather than rethrown, so the object is
            // still built, and loaded is set only when read returns normally.
            directory = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), name);
            filePath = directory + "" + stringTable[0];
            data.read(filePath);
            loaded = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * These are the smallest and largest keys seen by the last loadCells; on an empty table they
     * stay at Integer.MAX_VALUE and Integer.MIN_VALUE.
     */
    public int minKey;
    public int maxKey;

    protected double filterValue(double value, double nullValue) {
        double absValue = Math.abs(value);
        // The negated comparison also catches NaN, for which every comparison is false: 123456 or
        // NaN becomes nullValue, while -5 passes through unchanged.
        if (!(absValue < 99999)) {
            value = nullValue;
        }
        return value;
    }



    public boolean loadCells(Table_Abstract table) {
        try {
            selectedCells.clear();
            cellsByKey.clear();
            minKey = Integer.MAX_VALUE;
            maxKey = Integer.MIN_VALUE;
            int cKey = table.column_indexOfColumn(stringTable[19]);
            int cMinRow = table.column_indexOfColumn(stringTable[17]);
            int cMaxRow = table.column_indexOfColumn(stringTable[15]);
            int cMinCol = table.column_indexOfColumn(stringTable[14]);
            int cMaxCol = table.column_indexOfColumn(stringTable[16]);
            int cValue = table.column_indexOfColumn(stringTable[18]);
            CellRecord newRec;
            for (int r = 0; r < table.row_count(); ++r) {
                newRec = new CellRecord(this);
                newRec.index = r;
                newRec.key = table.getInt(r, cKey);
                newRec.minRow = table.getInt(r, cMinRow);
                newRec.maxRow = table.getInt(r, cMaxRow);
                newRec.minColumn = table.getInt(r, cMinCol);
                newRec.maxColumn = table.getInt(r, cMaxCol);
                newRec.value = table.getInt(r, cValue);
                cellsByKey.put(newRec, newRec.key);
                minKey = Math.min(minKey, newRec.key);
                maxKey = Math.max(maxKey, newRec.key);
            }
            // Scanning every integer from minKey to maxKey yields ascending order: keys 5, 2, 9
            // give selectedCells 2, 5, 9. The cost grows with the key span rather than with the
            // row count.
            for (int k = minKey; k <= maxKey; ++k) {
                if (cellsByKey.containsKey(k)) {
                    selectedCells.add(cellsByKey.get(k));
                }
            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
    }




    public boolean loadSegments(Table_Abstract table) {
        try {
            segments.clear();
            int cKey = table.column_indexOfColumn(stringTable[7]);
            int cType = table.column_indexOfColumn(stringTable[3]);
            int cTop = table.column_indexOfColumn(stringTable[10]);
            int cBottom = table.column_indexOfColumn(stringTable[13]);
            int cVal = table.column_indexOfColumn(stringTable[1]);
            int cX1 = table.column_indexOfColumn(stringTable[6]);
            int cY1 = table.column_indexOfColumn(stringTable[4]);
            int cX2 = table.column_indexOfColumn(stringTable[2]);
            int cY2 = table.column_indexOfColumn(stringTable[9]);
            int cX3 = table.column_indexOfColumn(stringTable[11]);
            int cY3 = table.column_indexOfColumn(stringTable[8]);
            int cX4 = table.column_indexOfColumn(stringTable[12]);
            int cY4 = table.column_indexOfColumn(stringTable[5]);

            // This placeholder is never added to segments, so untyped rows before the first typed
            // row are either attached to it or skipped, and never reach the list.
            Segment newRec = new Segment(this);

            for (int r = 0; r < table.row_count(); ++r) {
                int type = table.getInt(r, cType);
                int x2 = table.getInt(r, cX2);
                int y2 = table.getInt(r, cY2);
                int x4 = table.getInt(r, cX4);
                int y4 = table.getInt(r, cY4);
                int x1 = table.getInt(r, cX1);
                int y1 = table.getInt(r, cY1);
                int x3 = table.getInt(r, cX3);
                int y3 = table.getInt(r, cY3);

                // a row with a type starts a new segment; rows without one extend the current segment
                if (type >= 1) {
                    newRec = new Segment(this);
                    newRec.type = type;
                    // Each row contributes its points as two groups: (x1, y1, x3, y3) first, then
                    // (x2, y2, x4, y4).
                    newRec.addPoints(x1, y1, x3, y3);
                    newRec.addPoints(x2, y2, x4, y4);
                    // Value, top and bottom fall back to 0 when their magnitude is 99999 or more,
                    // or when they are NaN.
                    newRec.value = filterValue(table.getDouble(r, cVal), 0);
                    newRec.top = filterValue(table.getDouble(r, cTop), 0);
                    newRec.bottom = filterValue(table.getDouble(r, cBottom), 0);
                    newRec.id = table.getInt(r, cKey);
                    segments.add(newRec);
                } else if (newRec.type > 0) {
                    newRec.addPoints(x1, y1, x3, y3);
                    newRec.addPoints(x2, y2, x4, y4);
                }

            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
    }



    private static final String[] stringTable = new String[20];

    // Decodes the string table with a repeating five-character XOR key.
    static {
        // Entries are interned and shared by every instance; the column lookups and the file name
        // above read them by fixed index.
        for (int index = 0; index < stringTable.length; index++) {
            char[] chars = "".toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] ^= (k % 5 == 0) ? 124 : (k % 5 == 1) ? 19 : (k % 5 == 2) ? 28 : 43;
            }
            stringTable[index] = new String(chars).intern();
        }
    }
}
