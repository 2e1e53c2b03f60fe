/*
 * Holds the data for one named geometry project. The constructor resolves the project directory
 * from the shared geometry path and the project name, reads the configuration file there and marks
 * the project loaded. Two loaders then fill the public collections from Table_Abstract tables.
 * loadIndexedRows builds IndexedItem objects keyed by index, an index-ordered list, and the lowest
 * and highest index. loadGeometryRows groups rows into PickSet objects. Every method records
 * exceptions in ExceptionMonitor instead of throwing, and the loaders report success as a boolean.
 * Column names come from the str table, which the static initializer unmasks once when the class
 * loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class GeometryProject extends Debug {
    /**
     * The pick sets loaded from the geometry table.
     */
    public ArrayList<PickSet> geometries = new ArrayList<> ();

    /**
     * The loaded items keyed by their index.
     */
    public HashMap_Integers<IndexedItem> indexedItems = new HashMap_Integers<> ();

    /**
     * The loaded items in index order.
     */
    public ArrayList<IndexedItem> orderedItems = new ArrayList<> ();

    /**
     * The lowest item index loaded.
     */
    public int minIndex;

    /**
     * The highest item index loaded.
     */
    public int maxIndex;

//==========================================================
//  Class Constructor
//==========================================================

    /**
     * Constructor
     */
    public GeometryProject (String geometryProjectName) throws Exception {
        try {
            projectName = geometryProjectName;
            // The config path below is built by appending str[13] to this directory.
            projectDirectory = Tools_FileSystem.confirmSubDirectoryExists (SharedApplicationData.geometryProjectPath (), geometryProjectName);
            configFilePath = projectDirectory + "" + str [13];
            configuration.read (configFilePath);
            // loaded is set only if every step above completed; any exception jumps to the catch
            // and skips this assignment.
            loaded = true;
        }
        catch (Exception e) {
            // The exception is recorded and swallowed, so the constructor returns normally even
            // though it declares throws Exception; callers can check loaded to tell whether setup
            // succeeded.
            ExceptionMonitor.add (e);
        }
    }

    /**
     * Clears all contents from the data.
     */
    public void clear () {
        // minIndex and maxIndex are not reset here and keep the values from the last
        // loadIndexedRows call.
        try {
            orderedItems.clear ();
            indexedItems.clear ();
            geometries.clear ();
        }
        catch (Exception e) {
            ExceptionMonitor.add (e);
        }
    }

//==========================================================
//  Data management tasks
//==========================================================

    /**
     * Populates the indexeditems and ordereditems collections.
     */
    public boolean loadIndexedRows (Table_Abstract dataTable) {
        // Both collections are rebuilt from scratch so a second call does not mix in rows from an
        // earlier table; geometries is left untouched.
        try {
            orderedItems.clear ();
            indexedItems.clear ();
            // Starting min at MAX_VALUE and max at MIN_VALUE lets the first row set both. With an
            // empty table they stay at these extremes, and the ordering loop below adds nothing
            // because minIndex is greater than maxIndex.
            minIndex = Integer.MAX_VALUE;
            maxIndex = Integer.MIN_VALUE;

            //  Column references

            int indexColumn = dataTable.column_indexOfColumn (str [19]);
            // Each column position is looked up once by name before the row loop, using str[14]
            // through str[19].
            int lowerColumn = dataTable.column_indexOfColumn (str [18]);
            int upperColumn = dataTable.column_indexOfColumn (str [17]);
            int countColumn = dataTable.column_indexOfColumn (str [16]);
            int minColumn =   dataTable.column_indexOfColumn (str [15]);
            int maxColumn =   dataTable.column_indexOfColumn (str [14]);

            //  Load the item values from the data table, collect the
            //  high and low index values.  This way the table can be
            //  built in the specified range, but not all values
            //  assumed to be filled from minIndex to maxIndex.  Just 
            //  the ones filled.

            for (int rowNumber = 0; rowNumber < dataTable.row_count (); rowNumber++) {
                // Each row becomes one IndexedItem owned by this project, recording its source row
                // number alongside the six integer values.
                IndexedItem item = new IndexedItem (this);
                item.rowIndex = rowNumber;
                item.index = dataTable.getInt (rowNumber, indexColumn);
                item.lowerValue = dataTable.getInt (rowNumber, lowerColumn);
                item.upperValue = dataTable.getInt (rowNumber, upperColumn);
                item.countValue = dataTable.getInt (rowNumber, countColumn);
                item.minValue =   dataTable.getInt (rowNumber, minColumn);
                item.maxValue =   dataTable.getInt (rowNumber, maxColumn);
                // The map is keyed by the item's index value, not by its row number.
                indexedItems.put (item, item.index);
                minIndex = Math.min (minIndex, item.index);
                maxIndex = Math.max (maxIndex, item.index);
            }

            //  Fill orderedItems with the indexed items in index
            //  order starting at minIndex.

            for (int panelIndex = minIndex; panelIndex <= maxIndex; panelIndex++) {
                // Walks every integer from minIndex to maxIndex and keeps only those present, so
                // gaps are skipped. For example, indices 7, 3, 5 in table order give minIndex 3,
                // maxIndex 7 and orderedItems in the order 3, 5, 7, with 4 and 6 ignored.
                if (indexedItems.containsKey (panelIndex)) {
                    orderedItems.add (indexedItems.get (panelIndex));
                }
            }

            //  Done.

            return true;
        }

        //  Exception control.

        catch (Exception e) {
            // On failure, returns false and leaves the collections holding only the rows read
            // before the failing one.
            ExceptionMonitor.add (e);
            return false;
        }
    }

    /**
     * Loads data rows for picks.
     */
    public boolean loadGeometryRows (Table_Abstract pickDataTable) {
        // Rows form groups. A row with a sampleIndex of 1 or more starts a new PickSet, and the
        // following rows with a sampleIndex below 1 add their picks to that set.
        try {
            //  Clear current data

            geometries.clear ();

            //  Column references

            int   sampleIndexColumn =     pickDataTable.column_indexOfColumn (str [5]);
            int   pickZColumn =           pickDataTable.column_indexOfColumn (str [8]);

            int   northingColumn =        pickDataTable.column_indexOfColumn (str [0]);
            int   eastingColumn =         pickDataTable.column_indexOfColumn (str [6]);
            int   crosslineIndexColumn =  pickDataTable.column_indexOfColumn (str [7]);

            int   pick1InlineColumn =     pickDataTable.column_indexOfColumn (str [2]);
            int   pick1CrosslineColumn =  pickDataTable.column_indexOfColumn (str [3]);
            int   pick1SampleColumn =     pickDataTable.column_indexOfColumn (str [10]);
            int   pick1ZColumn =          pickDataTable.column_indexOfColumn (str [9]);

            int   pick2InlineColumn =     pickDataTable.column_indexOfColumn (str [1]);
            int   pick2CrosslineColumn =  pickDataTable.column_indexOfColumn (str [11]);
            int   pick2SampleColumn =     pickDataTable.column_indexOfColumn (str [12]);
            int   pick2ZColumn =          pickDataTable.column_indexOfColumn (str [4]);

            //  Load the values.

            PickSet currentSet = new PickSet (this);
            // The placeholder set created above is never added to geometries. It only gives
            // continuation rows that come before any starting row a target.
            for (int rowIndex = 0; rowIndex < pickDataTable.row_count (); rowIndex++) {
                // All nine integers are read for every row, whether the row starts a set or
                // continues one.
                int sampleIndex = pickDataTable.getInt (rowIndex, sampleIndexColumn);
                int pick = pickDataTable.getInt (rowIndex, pick1SampleColumn);
                int zValue = pickDataTable.getInt (rowIndex, pick1ZColumn);
                int pick2 = pickDataTable.getInt (rowIndex, pick2SampleColumn);
                int pick2Z = pickDataTable.getInt (rowIndex, pick2ZColumn);

                int pickInline = pickDataTable.getInt (rowIndex, pick1InlineColumn);
                int pickCrossline = pickDataTable.getInt (rowIndex, pick1CrosslineColumn);
                int pick2Inline = pickDataTable.getInt (rowIndex, pick2InlineColumn);
                int pick2Crossline = pickDataTable.getInt (rowIndex, pick2CrosslineColumn);

                //  New set needed?

                if (sampleIndex < 1) {
                    // Continuation picks are dropped unless the current set's sampleIndex is
                    // positive. Sets started below always pass, since they take a sampleIndex of
                    // at least 1.
                    if (currentSet.sampleIndex > 0) {
                        currentSet.addPick (pickInline, pickCrossline, pick, zValue);
                        currentSet.addPick (pick2Inline, pick2Crossline, pick2, pick2Z);
                    }
                }
                else {        
                    // The set joins geometries as soon as it starts; later continuation rows
                    // change the same object through currentSet.
                    currentSet = new PickSet (this);
                    currentSet.sampleIndex = sampleIndex;
                    currentSet.addPick (pickInline, pickCrossline, pick, zValue);
                    currentSet.addPick (pick2Inline, pick2Crossline, pick2, pick2Z);

                    // Values failing the valueOrDefault check become 0.0. xCoord is taken from the
                    // northing column and yCoord from the easting column.
                    currentSet.zCoord = valueOrDefault (pickDataTable.getDouble (rowIndex, pickZColumn), 0.0);
                    currentSet.xCoord = valueOrDefault (pickDataTable.getDouble (rowIndex, northingColumn), 0.0);
                    currentSet.yCoord = valueOrDefault (pickDataTable.getDouble (rowIndex, eastingColumn), 0.0);
                    currentSet.crosslineIndex = pickDataTable.getInt (rowIndex, crosslineIndexColumn);

                    geometries.add (currentSet);
                }
            }

            //  Done.

            return true;
        }
        catch (Exception e) {
            // On failure, returns false and leaves geometries with the sets built before the
            // failing row.
            ExceptionMonitor.add (e);
            return false;
        }
    }
    /**
     * Treats any value whose magnitude reaches 99999 as unusable: 12.5 is kept, while -99999 or
     * 150000 yield defaultValue. NaN also yields defaultValue, because the comparison with NaN is
     * false.
     */
    protected double valueOrDefault (double checkValue, double defaultValue) {
        return (Math.abs (checkValue) < 99999) ? checkValue : defaultValue;
    }


// Constants  ==============================================

    private static final String [] str = new String [20];
    static {
        //  Each entry is stored XOR-masked with a repeating five-value mask.
        String [] masked = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Runs once when the class loads, before any instance reads str. Each character is XORed
        // with the mask for its position mod 5 (58, 122, 112, 109, 92 for positions 0 to 4, then
        // repeating), and the resulting string is interned.
        for (int index = 0; index < masked.length; index++) {
            char [] chars = masked [index].toCharArray ();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:  mask = 58;  break;
                    case 1:  mask = 122; break;
                    case 2:  mask = 112; break;
                    case 3:  mask = 109; break;
                    default: mask = 92;  break;
                }
                chars [pos] = (char) (chars [pos] ^ mask);
            }
            str [index] = new String (chars).intern ();
        }
    }
}
