/*
 * Loads segment rows and node rows from tables into in-memory collections: loadSegments groups
 * rows into SampleGrid objects, and loadNodes builds an id-to-node map plus a list in ascending id
 * order. The constructor resolves the named subdirectory of the geometry project path and reads
 * the data file found there. Each load method clears its own collections first, so calling it
 * again replaces rather than appends, and clearAll empties all three. Failures are recorded in
 * ExceptionMonitor and reported as a false return rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class SegmentTable extends Objects_Classes {
    public ArrayList<SampleGrid> segments = new ArrayList<SampleGrid>();
    public HashMap_Integers<Node> nodesById = new HashMap_Integers<Node>();
    public ArrayList<Node> nodes = new ArrayList<Node>();
    /**
     * Smallest and largest node id seen by the last loadNodes; with an empty node table they stay
     * at Integer.MAX_VALUE and Integer.MIN_VALUE.
     */
    public int minId, maxId;

    public boolean loadSegments(Table_Abstract seg) {
        boolean m = controlFlag;
        try {
            segments.clear();

            // Column indices are looked up once by name, so the row loop only reads cells.
            int crossColL = seg.column_indexOfColumn(strings[11]);
            int timeColL = seg.column_indexOfColumn(strings[2]);
            int iLColA = seg.column_indexOfColumn(strings[8]);
            int crossLColA = seg.column_indexOfColumn(strings[9]);
            int tIncrColA = seg.column_indexOfColumn(strings[10]);
            int iLColSA = seg.column_indexOfColumn(strings[12]);
            int crossColSA = seg.column_indexOfColumn(strings[7]);
            int iLColSB = seg.column_indexOfColumn(strings[0]);
            int crossColSB = seg.column_indexOfColumn(strings[5]);
            int nodIdAColA = seg.column_indexOfColumn(strings[4]);
            int nodIdAColB = seg.column_indexOfColumn(strings[1]);
            int nodIdBColA = seg.column_indexOfColumn(strings[6]);
            int nodIdBColB = seg.column_indexOfColumn(strings[3]);

            // This first grid is only a target for untimed rows seen before any timed row; it is
            // never added to segments.
            SampleGrid seq = new SampleGrid(this);
            for (int r = 0; r < seg.row_count(); r++) {
                int t = seg.getInt(r, timeColL);

                int nodIdAA = seg.getInt(r, nodIdAColA);
                int nodIdAB = seg.getInt(r, nodIdAColB);
                int nodIdBA = seg.getInt(r, nodIdBColA);
                int nodIdBB = seg.getInt(r, nodIdBColB);
                int iLSA = seg.getInt(r, iLColSA);
                int crossSA = seg.getInt(r, crossColSA);
                int iLSB = seg.getInt(r, iLColSB);
                int crossSB = seg.getInt(r, crossColSB);

                if (m)
                    return (t & 1) != 0;

                // rows without a time extend the current segment, if one has been started
                if (t < 1) {
                    if (seq.minTime > 0) {
                        seq.tryAddItem(iLSA, crossSA, nodIdAA, nodIdAB);
                        seq.tryAddItem(iLSB, crossSB, nodIdBA, nodIdBB);
                    }
                    continue ;
                }
                
                // A row with time 1 or more starts a new grid that is added to segments at once,
                // so later untimed rows extend the object already in the list. For times 5, 0, 0,
                // 7 there are two grids: rows 0 to 2 feed the first with six tryAddItem calls, and
                // row 3 feeds the second.
                seq = new SampleGrid(this);
                seq.minTime = t;

                seq.tryAddItem(iLSA, crossSA, nodIdAA, nodIdAB);
                seq.tryAddItem(iLSB, crossSB, nodIdBA, nodIdBB);

                // Only the starting row supplies spacing, origin and minCrossline; values whose
                // magnitude is 99999 or more become 0.
                seq.spacingX = sanitize(seg.getDouble(r, tIncrColA), 0);
                seq.originX = sanitize(seg.getDouble(r, iLColA), 0);
                seq.originY = sanitize(seg.getDouble(r, crossLColA), 0);

                seq.minCrossline = seg.getInt(r, crossColL);

                segments.add(seq);
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // Segments may already hold the grids built before the failing row.
            return false;
        }

        return true;
    }

    /**
     * Returns value unchanged when its magnitude is below 99999 and exceed otherwise, so -500
     * stays -500 and 123456 becomes exceed; when controlFlag is true it returns the absolute value
     * instead.
     */
    protected double sanitize(double value, double exceed) {
        double ret = Math.abs(value);
        if (!controlFlag) {
            if (ret < 99999)
                ret = value;
            else
                ret = exceed;
        }

        return ret;
    }

    public boolean loadNodes(Table_Abstract node) {
        boolean m = controlFlag;
        try {
            nodes.clear();
            nodesById.clear();

            // Reset to the opposite extremes so the first row sets both bounds.
            minId = Integer.MAX_VALUE;
            maxId = Integer.MIN_VALUE;

            int idColN = node.column_indexOfColumn(strings[14]);
            int tColN = node.column_indexOfColumn(strings[18]);
            int nColN = node.column_indexOfColumn(strings[16]);
            int eColN = node.column_indexOfColumn(strings[17]);
            int depColN = node.column_indexOfColumn(strings[15]);
            int stColN = node.column_indexOfColumn(strings[13]);

            int r = 0;
            boolean stopped = false;
            while (r < node.row_count()) {
                Node n = new Node(this);
                n.index = r;
                n.id = node.getInt(r, idColN);
                n.time = node.getInt(r, tColN);
                n.north = node.getInt(r, nColN);
                n.east = node.getInt(r, eColN);
                n.depth = node.getInt(r, depColN);
                n.state = node.getInt(r, stColN);
                // The map is keyed by id, and the ordered list is filled from it afterwards.
                nodesById.put(n, n.id);
                minId = Math.min(minId, n.id);
                maxId = Math.max(maxId, n.id);
                r++;
                if (m) {
                    stopped = true;
                    break;
                }
            }

            // nodes ordered by id
            for (int i = stopped ? r : minId; i <= maxId; i++) {
                boolean found = nodesById.containsKey(i);
                if (m)
                    return found;
                if (found) 
                    nodes.add(nodesById.get(i));
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }

        return true;
    }

    public void clearAll() {
        try {
            nodes.clear();
            nodesById.clear();
            segments.clear();

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * The loaded field is set only when dataFile.read returns without throwing; an exception is
     * recorded and not rethrown, so the object is still created.
     */
    public SegmentTable(String name) throws Exception {
        try { 
            this.name = name;
            directory = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), this.name);
            filePath = directory + "" + strings[19];

            dataFile.read(filePath);

            loaded = true;

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    /**
     * Twenty entries used as column names and the file name, decoded once at class load with a key
     * picked by position modulo 5.
     */
    private static final String[] strings;
    static {
        String[] strs = new String[20];
        for (int index = 0; index < strs.length; index++) {
            char[] cs = "".toCharArray();
            for (int k = 0; k < cs.length; ++k) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 41;
                        break;
                    default:
                        key = 22;
                        break;
                }
                cs[k] = (char) (cs[k] ^ key);
            }
            strs[index] = new String(cs).intern();
        }
        strings = strs;
    }
}
