/*
 * Loads geometry for a named project from a per-name subdirectory and turns tables into Segment
 * and Node objects. The constructor resolves the directory and file path into inherited fields and
 * asks the inherited reader to read that file, setting loaded only on success. loadSegments groups
 * table rows into segments: a row with a positive number starts a segment, and rows numbered below
 * 1 add their points to the latest one. loadNodes maps nodes by id and then lists them in
 * ascending id order. clearAll empties all three collections.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class GeometryTable extends ModeFlags
{
    /**
     * Segments in the order their starting rows appear in the table.
     */
    public ArrayList<Segment> segments;
	/**
	 * Nodes keyed by their id, filled by loadNodes.
	 */
	public HashMap_Integers<Node> nodesById;
    /**
     * Nodes ordered by ascending id, built by walking the id range from minIndex to maxIndex.
     */
    public ArrayList<Node> nodeList;
    /**
     * Smallest and largest node id seen by the last loadNodes; with no rows they stay at
     * Integer.MAX_VALUE and Integer.MIN_VALUE, so the range walk adds nothing.
     */
    public int minIndex;
    public int maxIndex;

    public boolean loadSegments(final Table_Abstract table) {
		int mode = ModeFlags.mode;
        try {
            this.segments.clear();
            // Column positions are looked up once by name, before the row loop.
            final int nColumnIndex1 = table.column_indexOfColumn(GeometryTable.strings[10]);
            final int nColumnIndex2 = table.column_indexOfColumn(GeometryTable.strings[16]);
            final int nColumnIndex3 = table.column_indexOfColumn(GeometryTable.strings[11]);
            final int nColumnIndex4 = table.column_indexOfColumn(GeometryTable.strings[17]);
            final int nColumnIndex5 = table.column_indexOfColumn(GeometryTable.strings[18]);
            final int nColumnIndex6 = table.column_indexOfColumn(GeometryTable.strings[8]);
            final int nColumnIndex7 = table.column_indexOfColumn(GeometryTable.strings[15]);
            final int nColumnIndex8 = table.column_indexOfColumn(GeometryTable.strings[14]);
            final int nColumnIndex9 = table.column_indexOfColumn(GeometryTable.strings[9]);
            final int nColumnIndex10 = table.column_indexOfColumn(GeometryTable.strings[7]);
            final int nColumnIndex11 = table.column_indexOfColumn(GeometryTable.strings[19]);
            final int nColumnIndex12 = table.column_indexOfColumn(GeometryTable.strings[13]);
            final int nColumnIndex13 = table.column_indexOfColumn(GeometryTable.strings[12]);
            // Placeholder target for continuation rows; its number is checked before any points
            // are added to it, and it is never added to segments.
            Segment segment = new Segment(this);
            for (int i = 0; i < table.row_count(); ++i) {
                final int number = table.getInt(i, nColumnIndex2);
                final int a3 = table.getInt(i, nColumnIndex10);
                final int a4 = table.getInt(i, nColumnIndex11);
                final int b3 = table.getInt(i, nColumnIndex12);
                final int b4 = table.getInt(i, nColumnIndex13);
                final int a1 = table.getInt(i, nColumnIndex6);
                final int a2 = table.getInt(i, nColumnIndex7);
                final int b1 = table.getInt(i, nColumnIndex8);
                final int b2 = table.getInt(i, nColumnIndex9);
                if (mode != 0) {
                    return (number & 0x1) != 0x0;
                }
                if (number < 1) {
                    // continuation row: extends the current segment, if there is one
                    if (segment.number > 0) {
                        segment.addPoints(a1, a2, a3, a4);
                        segment.addPoints(b1, b2, b3, b4);
                    }
                } else {
                    // Each new segment takes both point groups from its starting row, three
                    // range-checked values and a code; it is added to the list at once, so later
                    // continuation rows change the instance that is already stored.
                    segment = new Segment(this);
                    segment.number = number;
                    segment.addPoints(a1, a2, a3, a4);
                    segment.addPoints(b1, b2, b3, b4);
                    // Values of magnitude 99999 or more become 0.0; for example, -123456.0 becomes
                    // 0.0 and 42.5 stays.
                    segment.thirdValue = this.validOrDefault(table.getDouble(i, nColumnIndex5), 0.0);
                    segment.firstValue = this.validOrDefault(table.getDouble(i, nColumnIndex3), 0.0);
                    segment.secondValue = this.validOrDefault(table.getDouble(i, nColumnIndex4), 0.0);
                    segment.code = table.getInt(i, nColumnIndex1);
                    this.segments.add(segment);
                }
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
        // True only when every row was processed without an exception; failures are recorded and
        // return false.
        return true;
    }
    
    /**
     * Returns n when |n| is below 99999, otherwise n2. NaN also falls back to n2, because NaN <
     * 99999.0 is false.
     */
    protected double validOrDefault(final double n, final double n2) {
		int mode = ModeFlags.mode;
        final double abs = Math.abs(n);
        if (mode != 0) {
            return abs;
        }
        return (abs < 99999.0) ? n : n2;
    }
    
    public boolean loadNodes(final Table_Abstract table) {
		int mode = ModeFlags.mode;
        try {
            // Both collections and the id range are reset first, so a reload never mixes old nodes
            // with new ones.
            this.nodeList.clear();
            this.nodesById.clear();
            this.minIndex = Integer.MAX_VALUE;
            this.maxIndex = Integer.MIN_VALUE;
            final int nColumnIndex = table.column_indexOfColumn(GeometryTable.strings[2]);
            final int nColumnIndex2 = table.column_indexOfColumn(GeometryTable.strings[1]);
            final int nColumnIndex3 = table.column_indexOfColumn(GeometryTable.strings[3]);
            final int nColumnIndex4 = table.column_indexOfColumn(GeometryTable.strings[4]);
            final int nColumnIndex5 = table.column_indexOfColumn(GeometryTable.strings[0]);
            final int nColumnIndex6 = table.column_indexOfColumn(GeometryTable.strings[5]);
            int j = 0;
            while (true) {
                if (j >= table.row_count()) {
                    // all rows read: walk the id range in order
                    j = this.minIndex;
                    break;
                }
                final Node node = new Node(this);
                // Keeps the source row number, since nodeList is reordered by id.
                node.rowIndex = j;
                node.id = table.getInt(j, nColumnIndex);
                node.firstValue = table.getInt(j, nColumnIndex2);
                node.secondValue = table.getInt(j, nColumnIndex3);
                node.thirdValue = table.getInt(j, nColumnIndex4);
                node.fourthValue = table.getInt(j, nColumnIndex5);
                node.fifthValue = table.getInt(j, nColumnIndex6);
                // The node is stored under its id.
                this.nodesById.put(node, node.id);
                this.minIndex = Math.min(this.minIndex, node.id);
                this.maxIndex = Math.max(this.maxIndex, node.id);
                ++j;
                if (mode != 0) {
                    break;
                }
            }
            // Checks every integer between the smallest and largest id, so the cost follows the id
            // span, not the node count; ids 5 and 1,000,005 mean about a million lookups.
            for (; j <= this.maxIndex; ++j) {
                final boolean present = this.nodesById.containsKey(j);
                if (mode != 0) {
                    return present;
                }
                if (present) {
                    // Adding in id order gives nodeList in ascending id order, whatever the row
                    // order.
                    this.nodeList.add(this.nodesById.get(j));
                }
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
        return true;
    }
    
    public void clearAll() {
        try {
            this.nodeList.clear();
            this.nodesById.clear();
            this.segments.clear();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * The collections are created before the try, so they exist even if reading fails. Failures
     * are recorded and not rethrown, so callers check loaded to know whether the file was read.
     */
    public GeometryTable(final String name) throws Exception {
        this.segments = new ArrayList<Segment>();
        this.nodesById = new HashMap_Integers<Node>();
        this.nodeList = new ArrayList<Node>();
        try {
            this.name = name;
            this.directory = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), this.name);
            this.filePath = this.directory + "" + GeometryTable.strings[6];
            this.reader.read(this.filePath);
            this.loaded = true;
        } catch (final Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
        }
    }
    
    // column names and file name, stored XOR-encoded
    private static final String[] strings;
    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            // Uses the same position-based XOR scheme as elsewhere, with its own five keys chosen
            // by j % 5.
            for (int j = 0; j < charArray.length; ++j) {
                final int key;
                switch (j % 5) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 17;
                        break;
                    default:
                        key = 6;
                        break;
                }
                charArray[j] ^= key;
            }
            decoded[n] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
