/*
 * Loads a geometry project's data file and turns two kinds of table into in-memory structures. The
 * constructor resolves a subdirectory for the given name under the shared geometry project path,
 * reads the file into the inherited content object and sets loaded. loadEntries groups table rows
 * into CellCandidates: each row with a positive lead value starts a new group, and the rows after
 * it are folded into that group. loadIndexedRows builds Node objects keyed by id and then lists
 * them in ascending id order. Column names for both come from a string table that the static
 * initializer builds once.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class GeometryLoader extends ProjectDataFile {
    /**
     * Groups built by loadEntries, in table order; cleared at the start of each load.
     */
    public ArrayList<CellCandidates> entries;
    /**
     * Nodes from loadIndexedRows, keyed by the value in their id column.
     */
    public HashMap_Integers<Node> rowsById;
    /**
     * The same nodes as rowsById, ordered by ascending id; filled by the second pass of
     * loadIndexedRows.
     */
    public ArrayList<Node> sortedRows;
    /**
     * The smallest and largest id seen by the last loadIndexedRows. With no rows they stay at
     * Integer.MAX_VALUE and Integer.MIN_VALUE.
     */
    public int minId;
    public int maxId;
    /**
     * Twenty column and file-name strings, filled once by the static initializer and only read by
     * index afterwards.
     */
    private static final String[] strings;

    static {
        // Fills strings one slot per pass. Each pass transforms the current value, stores the
        // result at index, then sets up the next slot and phase. Phase starts at -1, which takes
        // the default branch and fills slot 0; phases 0 through 17 fill slots 1 through 18, and
        // phase 18 fills slot 19 and leaves the loop.
        String[] decoded = new String[20];
        String[] target = decoded;
        int index = 0;
        String value = "";
        int phase = -1;
        decode:
        while (true) {
            final int phaseRef = phase;
            final char[] data = value.toCharArray();
            final int length = data.length;
            for (int j = 0; length > j; j++) {
                final char[] array = data;
                final int n = j;
                final char c = array[n];
                int key;
                // The key depends on the character's position modulo 5: positions 0, 1 and 2 use
                // 78, 6 and 42, and positions 3 and 4 both use 112. For example, the character at
                // position 7 (7 % 5 = 2) is XORed with 42.
                switch (j % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 112;
                        break;
                }
                // The XOR is applied in place to the array from toCharArray, which is a fresh
                // copy, so value itself is left unchanged.
                array[n] = (char)(c ^ key);
            }
            // Interning makes equal results share one String instance.
            final String intern = new String(data).intern();
            switch (phaseRef) {
                default: {
                    target[index] = intern;
                    target = decoded;
                    index = 1;
                    value = "";
                    phase = 0;
                    continue;
                }
                case 0: {
                    target[index] = intern;
                    target = decoded;
                    index = 2;
                    value = "";
                    phase = 1;
                    continue;
                }
                case 1: {
                    target[index] = intern;
                    target = decoded;
                    index = 3;
                    value = "";
                    phase = 2;
                    continue;
                }
                case 2: {
                    target[index] = intern;
                    target = decoded;
                    index = 4;
                    value = "";
                    phase = 3;
                    continue;
                }
                case 3: {
                    target[index] = intern;
                    target = decoded;
                    index = 5;
                    value = "";
                    phase = 4;
                    continue;
                }
                case 4: {
                    target[index] = intern;
                    target = decoded;
                    index = 6;
                    value = "";
                    phase = 5;
                    continue;
                }
                case 5: {
                    target[index] = intern;
                    target = decoded;
                    index = 7;
                    value = "";
                    phase = 6;
                    continue;
                }
                case 6: {
                    target[index] = intern;
                    target = decoded;
                    index = 8;
                    value = "";
                    phase = 7;
                    continue;
                }
                case 7: {
                    target[index] = intern;
                    target = decoded;
                    index = 9;
                    value = "";
                    phase = 8;
                    continue;
                }
                case 8: {
                    target[index] = intern;
                    target = decoded;
                    index = 10;
                    value = "";
                    phase = 9;
                    continue;
                }
                case 9: {
                    target[index] = intern;
                    target = decoded;
                    index = 11;
                    value = "";
                    phase = 10;
                    continue;
                }
                case 10: {
                    target[index] = intern;
                    target = decoded;
                    index = 12;
                    value = "";
                    phase = 11;
                    continue;
                }
                case 11: {
                    target[index] = intern;
                    target = decoded;
                    index = 13;
                    value = "";
                    phase = 12;
                    continue;
                }
                case 12: {
                    target[index] = intern;
                    target = decoded;
                    index = 14;
                    value = "";
                    phase = 13;
                    continue;
                }
                case 13: {
                    target[index] = intern;
                    target = decoded;
                    index = 15;
                    value = "";
                    phase = 14;
                    continue;
                }
                case 14: {
                    target[index] = intern;
                    target = decoded;
                    index = 16;
                    value = "";
                    phase = 15;
                    continue;
                }
                case 15: {
                    target[index] = intern;
                    target = decoded;
                    index = 17;
                    value = "";
                    phase = 16;
                    continue;
                }
                case 16: {
                    target[index] = intern;
                    target = decoded;
                    index = 18;
                    value = "";
                    phase = 17;
                    continue;
                }
                case 17: {
                    target[index] = intern;
                    target = decoded;
                    index = 19;
                    value = "";
                    phase = 18;
                    continue;
                }
                case 18: {
                    target[index] = intern;
                    break decode;
                }
            }
        }
        // Assigned once the loop has filled all twenty slots.
        strings = decoded;
    }
    
    /**
     * Rebuilds entries from the table. Returns true when the whole table was read, or false after
     * logging an exception. A row whose strings[12] value is positive opens a new CellCandidates
     * with that value as minRec. A row whose value is below 1 offers up to two cells to the most
     * recently opened group. Rows below 1 that come before any opening row reach only the
     * placeholder group created before the loop, and that placeholder is never put into entries.
     */
    public boolean loadEntries(final Table_Abstract table_Abstract) {
        final boolean m = ProjectDataFile.suspended;
        try {
            // Clearing first means a failed load leaves only the groups read before the failure.
            this.entries.clear();
            // Column indices are looked up once, before the loop. Column strings[18] is used only
            // for minShot, and strings[8], strings[11] and strings[7] only for an opening row's
            // weight and two offsets.
            final int column_indexOfColumn = table_Abstract.column_indexOfColumn(GeometryLoader.strings[18]);
            final int column_indexOfColumn2 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[12]);
            final int column_indexOfColumn3 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[11]);
            final int column_indexOfColumn4 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[7]);
            final int column_indexOfColumn5 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[8]);
            final int column_indexOfColumn6 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[16]);
            final int column_indexOfColumn7 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[13]);
            final int column_indexOfColumn8 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[10]);
            final int column_indexOfColumn9 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[17]);
            final int column_indexOfColumn10 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[9]);
            final int column_indexOfColumn11 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[14]);
            final int column_indexOfColumn12 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[15]);
            final int column_indexOfColumn13 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[19]);
            CellCandidates cellCandidates = new CellCandidates(this);
            for (int i = 0; i < table_Abstract.row_count(); ++i) {
                // All nine integer values are read for every row, before it is known whether the
                // row opens a group. The two cell calls use the columns (strings[16], strings[13],
                // strings[9], strings[14]) and (strings[10], strings[17], strings[15],
                // strings[19]).
                final int int1 = table_Abstract.getInt(i, column_indexOfColumn2);
                final int int2 = table_Abstract.getInt(i, column_indexOfColumn10);
                final int int3 = table_Abstract.getInt(i, column_indexOfColumn11);
                final int int4 = table_Abstract.getInt(i, column_indexOfColumn12);
                final int int5 = table_Abstract.getInt(i, column_indexOfColumn13);
                final int int6 = table_Abstract.getInt(i, column_indexOfColumn6);
                final int int7 = table_Abstract.getInt(i, column_indexOfColumn7);
                final int int8 = table_Abstract.getInt(i, column_indexOfColumn8);
                final int int9 = table_Abstract.getInt(i, column_indexOfColumn9);
                // With ProjectDataFile.suspended set, the method returns after the first row,
                // giving the low bit of its lead value, and builds nothing.
                if (m) {
                    return (int1 & 1) != 0;
                }
                // For example, lead values 5, 0, 0, 8 give two groups: minRec 5, with cells
                // offered from rows 0 to 2, and minRec 8, with cells offered from row 3.
                if (int1 < 1) {
                    // rows without their own value extend the current entry, if there is one
                    if (cellCandidates.minRec > 0) {
                        cellCandidates.addCellIfValid(int6, int7, int2, int3);
                        cellCandidates.addCellIfValid(int8, int9, int4, int5);
                    }
                }
                else {
                    // The new group replaces the current one, so later continuation rows attach
                    // here and not to any earlier group.
                    cellCandidates = new CellCandidates(this);
                    cellCandidates.minRec = int1;
                    cellCandidates.addCellIfValid(int6, int7, int2, int3);
                    cellCandidates.addCellIfValid(int8, int9, int4, int5);
                    // The doubles pass through valueOrDefault, so a magnitude of 99999 or more
                    // becomes 0.0. minShot is read as a raw int with no such check.
                    cellCandidates.sumWeight = this.valueOrDefault(table_Abstract.getDouble(i, column_indexOfColumn5), 0.0);
                    cellCandidates.minOffset = this.valueOrDefault(table_Abstract.getDouble(i, column_indexOfColumn3), 0.0);
                    cellCandidates.maxOffset = this.valueOrDefault(table_Abstract.getDouble(i, column_indexOfColumn4), 0.0);
                    cellCandidates.minShot = table_Abstract.getInt(i, column_indexOfColumn);
                    // The group is added to entries as soon as it opens, so cells added by later
                    // continuation rows show up in the stored object.
                    this.entries.add(cellCandidates);
                }
                if (m) {
                    break;
                }
            }
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }
    
    /**
     * Returns n unless its magnitude is 99999 or more, in which case it returns n2. For example,
     * -123456.0 with default 0.0 gives 0.0, while 99998.5 is kept. When ProjectDataFile.suspended
     * is set, it returns the absolute value instead.
     */
    protected double valueOrDefault(final double n, final double n2) {
        final double abs = Math.abs(n);
        if (!ProjectDataFile.suspended) {
            double n3 = n;
            if (abs >= 99999.0) {
                n3 = n2;
            }
            return n3;
        }
        return abs;
    }

    /**
     * Rebuilds rowsById and sortedRows from the table. Returns true on success, or false after
     * logging an exception. Each row becomes a Node holding its row index and six integer columns,
     * and is keyed by its id. A second pass then walks every integer from minId to maxId and
     * appends the nodes it finds, which sorts them by id.
     */
    public boolean loadIndexedRows(final Table_Abstract table_Abstract) {
        final boolean m = ProjectDataFile.suspended;
        try {
            this.sortedRows.clear();
            this.rowsById.clear();
            // Starting from the extreme values lets the first row set both bounds through Math.min
            // and Math.max.
            this.minId = Integer.MAX_VALUE;
            this.maxId = Integer.MIN_VALUE;
            final int column_indexOfColumn = table_Abstract.column_indexOfColumn(GeometryLoader.strings[2]);
            final int column_indexOfColumn2 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[5]);
            final int column_indexOfColumn3 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[0]);
            final int column_indexOfColumn4 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[4]);
            final int column_indexOfColumn5 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[3]);
            final int column_indexOfColumn6 = table_Abstract.column_indexOfColumn(GeometryLoader.strings[1]);
            for (int i = 0; i < table_Abstract.row_count(); ++i) {
                final Node node = new Node(this);
                node.rowIndex = i;
                node.id = table_Abstract.getInt(i, column_indexOfColumn);
                node.groupCode = table_Abstract.getInt(i, column_indexOfColumn2);
                node.firstCode = table_Abstract.getInt(i, column_indexOfColumn3);
                node.secondCode = table_Abstract.getInt(i, column_indexOfColumn4);
                node.lowValue = table_Abstract.getInt(i, column_indexOfColumn5);
                node.highValue = table_Abstract.getInt(i, column_indexOfColumn6);
                this.rowsById.put(node, node.id);
                this.minId = Math.min(this.minId, node.id);
                this.maxId = Math.max(this.maxId, node.id);
                if (m) {
                    break;
                }
            }
            // collect the rows in ascending id order
            int minId = this.minId;
            // The cost grows with maxId - minId, not with the row count: ids 3 and 1,000,003 mean
            // about a million containsKey probes. With no rows, minId is Integer.MAX_VALUE and the
            // loop does not run.
            while (minId <= this.maxId) {
                final boolean containsKey = this.rowsById.containsKey(minId);
                if (m) {
                    return containsKey;
                }
                if (containsKey) {
                    // Each integer is visited once, so sortedRows gets at most one node per
                    // distinct id.
                    this.sortedRows.add(this.rowsById.get(minId));
                }
                ++minId;
                if (m) {
                    break;
                }
            }
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }
    
    /**
     * Empties the three collections; minId and maxId keep their last values.
     */
    public void clearAll() {
        try {
            this.sortedRows.clear();
            this.rowsById.clear();
            this.entries.clear();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * The collections are created before the try, so they exist even when reading fails. Any
     * failure while resolving the directory or reading the file is logged, and the line that sets
     * loaded is then not reached.
     */
    public GeometryLoader(final String name) throws Exception {
        super();
        this.entries = new ArrayList<>();
        this.rowsById = new HashMap_Integers<>();
        this.sortedRows = new ArrayList<>();
        try {
            this.name = name;
            this.directory = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), this.name);
            // The file path is the directory string followed directly by strings[6]; no separator
            // is added here.
            this.filePath = this.directory + "" + GeometryLoader.strings[6];
            this.content.read(this.filePath);
            this.loaded = true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
