/*
 * Loads the geometry of a named project and turns rows of a Table_Abstract into GeometrySegment
 * and GeometryNode objects. The constructor finds or creates the project's subdirectory and reads
 * a file there through the inherited reader. loadSegments and loadNodes then look up their columns
 * by name through decoded string constants, and create each segment and node with this table as
 * its owner. Both loaders clear their own collections first, report exceptions to ExceptionMonitor
 * and return false instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class GeometryTable extends Debug {
    /**
     * Segments in the order their starting rows appear in the table.
     */
    public ArrayList<GeometrySegment> segments = new ArrayList();
    /**
     * Nodes keyed by nodeId, filled by loadNodes and then read in id order to build nodeList.
     */
    public HashMap_Integers<GeometryNode> nodesById = new HashMap_Integers();
    /**
     * Nodes in ascending nodeId order, rebuilt from nodesById by loadNodes.
     */
    public ArrayList<GeometryNode> nodeList = new ArrayList();
    /**
     * Smallest and largest nodeId seen by the last loadNodes; on an empty table they keep the
     * sentinels Integer.MAX_VALUE and Integer.MIN_VALUE.
     */
    public int minId;
    public int maxId;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        // Decoded once when the class loads; the loaders and constructor pick entries by index, so
        // reordering this array changes which column each loader reads.
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR masking applied to the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A row with id 1 or more starts a new segment, and later rows with id below 1 add further
     * points to it. For rows with ids 7, 0, 0, 9 the result is two segments: 7 with points from
     * three rows and 9 with points from one. dataA, dataB, dataC and group come only from the
     * starting row, and the three data values pass through sanitize with 0.0 as the replacement.
     */
    public boolean loadSegments(Table_Abstract tableA) {
        boolean debugEnabled = Debug.enabled;

        try {
            this.segments.clear();
            int groupIdx = tableA.column_indexOfColumn(strings[12]);
            int idIdx = tableA.column_indexOfColumn(strings[3]);
            int dataAIdx = tableA.column_indexOfColumn(strings[9]);
            int dataBIdx = tableA.column_indexOfColumn(strings[7]);
            int dataCIdx = tableA.column_indexOfColumn(strings[2]);
            int ax1Idx = tableA.column_indexOfColumn(strings[4]);
            int ay1Idx = tableA.column_indexOfColumn(strings[0]);
            int ax2Idx = tableA.column_indexOfColumn(strings[1]);
            int ay2Idx = tableA.column_indexOfColumn(strings[5]);
            int bx1Idx = tableA.column_indexOfColumn(strings[11]);
            int by1Idx = tableA.column_indexOfColumn(strings[10]);
            int bx2Idx = tableA.column_indexOfColumn(strings[8]);
            int by2Idx = tableA.column_indexOfColumn(strings[6]);
            // This placeholder is never added to segments; it takes continuation rows only if its
            // id is already positive, so rows with id below 1 that come before any starting row
            // add no points to any segment.
            GeometrySegment geometrySegment = new GeometrySegment(this);
            int r = 0;

            while (r < tableA.row_count()) {
                int id = tableA.getInt(r, idIdx);
                int bx1 = tableA.getInt(r, bx1Idx);
                int by1 = tableA.getInt(r, by1Idx);
                int bx2 = tableA.getInt(r, bx2Idx);
                int by2 = tableA.getInt(r, by2Idx);
                int ax1 = tableA.getInt(r, ax1Idx);
                int ay1 = tableA.getInt(r, ay1Idx);
                int ax2 = tableA.getInt(r, ax2Idx);
                int ay2 = tableA.getInt(r, ay2Idx);
                if (debugEnabled) {
                    return (id & 1) != 0;
                }

                if (id < 1) {
                    // Rows without an id continue the current segment, if one has been started
                    if (geometrySegment.id > 0) {
                        // Each row has two endpoints, each with an a and a b coordinate pair,
                        // passed as (ax, ay, bx, by) for endpoint 1 and then endpoint 2.
                        geometrySegment.addPoints(ax1, ay1, bx1, by1);
                        geometrySegment.addPoints(ax2, ay2, bx2, by2);
                    }
                } else {
                    geometrySegment = new GeometrySegment(this);
                    geometrySegment.id = id;
                    geometrySegment.addPoints(ax1, ay1, bx1, by1);
                    geometrySegment.addPoints(ax2, ay2, bx2, by2);
                    geometrySegment.dataC = this.sanitize(tableA.getDouble(r, dataCIdx), 0.0);
                    geometrySegment.dataA = this.sanitize(tableA.getDouble(r, dataAIdx), 0.0);
                    geometrySegment.dataB = this.sanitize(tableA.getDouble(r, dataBIdx), 0.0);
                    geometrySegment.group = tableA.getInt(r, groupIdx);
                    this.segments.add(geometrySegment);
                }

                ++r;
                if (debugEnabled) {
                    break;
                }
            }

            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    // Values of magnitude 99999 or more are treated as missing and replaced
    protected double sanitize(double num, double min) {
        double magnitude = Math.abs(num);
        if (!Debug.enabled) {
            // Values below the limit come back with their sign, so -5.0 stays -5.0, while 123456.0
            // or -99999.0 are replaced by min.
            if (magnitude < 99999.0) {
                return num;
            }
            magnitude = min;
        }
        return magnitude;
    }

    /**
     * Puts every row's node into nodesById while tracking the smallest and largest nodeId. It then
     * walks each id from minId to maxId and appends the nodes it finds. nodeList thus ends in
     * ascending id order whatever the row order; rows with ids 12, 10, 11 give nodeList 10, 11,
     * 12. The walk takes maxId - minId + 1 steps, so widely spread ids cost time in proportion to
     * the span.
     */
    public boolean loadNodes(Table_Abstract tableA) {
        boolean debugEnabled = Debug.enabled;

        try {
            this.nodeList.clear();
            this.nodesById.clear();
            // The sentinels let the first row set both bounds; with no rows the walk below never
            // runs and nodeList stays empty.
            this.minId = Integer.MAX_VALUE;
            this.maxId = Integer.MIN_VALUE;
            int nodeIdIdx = tableA.column_indexOfColumn(strings[15]);
            int xIdx = tableA.column_indexOfColumn(strings[16]);
            int yIdx = tableA.column_indexOfColumn(strings[18]);
            int typeCodeIdx = tableA.column_indexOfColumn(strings[17]);
            int zoneIdx = tableA.column_indexOfColumn(strings[14]);
            int groupIdx = tableA.column_indexOfColumn(strings[19]);

            for (int r = 0; r < tableA.row_count(); ++r) {
                GeometryNode geometryNode = new GeometryNode(this);
                // index keeps the node's row position in the table, apart from its nodeId.
                geometryNode.index = r;
                geometryNode.nodeId = tableA.getInt(r, nodeIdIdx);
                geometryNode.x = tableA.getInt(r, xIdx);
                geometryNode.y = tableA.getInt(r, yIdx);
                geometryNode.typeCode = tableA.getInt(r, typeCodeIdx);
                geometryNode.zone = tableA.getInt(r, zoneIdx);
                geometryNode.group = tableA.getInt(r, groupIdx);
                this.nodesById.put(geometryNode, geometryNode.nodeId);
                this.minId = Math.min(this.minId, geometryNode.nodeId);
                this.maxId = Math.max(this.maxId, geometryNode.nodeId);
                if (debugEnabled) {
                    break;
                }
            }

            for (int nodeId = this.minId; nodeId <= this.maxId; ++nodeId) {
                boolean hasNode = this.nodesById.containsKey(nodeId);
                if (debugEnabled) {
                    return hasNode;
                }
                if (hasNode) {
                    this.nodeList.add(this.nodesById.get(nodeId));
                }
            }

            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * Empties nodes and segments but leaves minId and maxId at their last values.
     */
    public void clearAll() {
        try {
            this.nodeList.clear();
            this.nodesById.clear();
            this.segments.clear();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Joins the project directory and a decoded file name into filePath and reads that file with
     * the inherited reader. loaded becomes true only when every step succeeds. Otherwise the
     * exception is reported and swallowed despite the throws clause, so callers should check
     * loaded.
     */
    public GeometryTable(String projectName) throws Exception {
        try {
            this.projectName = projectName;
            this.directory = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), this.projectName);
            this.filePath = this.directory + "" + strings[13];
            this.reader.read(this.filePath);
            this.loaded = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
