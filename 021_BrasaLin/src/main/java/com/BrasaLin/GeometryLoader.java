/*
 * Loads one named geometry from the project directory and turns two tables into in-memory
 * structures: element rows become CandidateList objects, and node rows become NodeRecord objects
 * indexed by id. The constructor reads the geometry file, loadElements groups element rows, and
 * loadNodes builds the id map and an id-sorted node list. Column and file names come from a static
 * string table decoded at class load. Failures are passed to ExceptionMonitor instead of being
 * thrown, so callers learn of them only from the boolean results.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class GeometryLoader extends BuildConfig {

    /**
     * Filled by loadElements in table order, with one CandidateList for each row whose id is 1 or
     * more.
     */
    public ArrayList<CandidateList> elements = new ArrayList<>();
    /**
     * Keyed by each node's id, and rebuilt on every loadNodes call.
     */
    public HashMap_Integers<NodeRecord> nodesById = new HashMap_Integers<>();
    /**
     * Holds the records from nodesById sorted by ascending id, in the order loadNodes walks the id
     * range.
     */
    public ArrayList<NodeRecord> selectedNodes = new ArrayList<>();
    /**
     * Smallest and largest node id seen by the last loadNodes; an empty table leaves them at
     * Integer.MAX_VALUE and Integer.MIN_VALUE.
     */
    public int minId;
    public int maxId;



    /**
     * Empties all three collections but leaves minId and maxId as they were.
     */
    public void clearAll() {
        try {
            selectedNodes.clear();
            nodesById.clear();
            elements.clear();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }



    /**
     * Ensures a subdirectory named after the geometry exists under the shared project path, then
     * reads the file there named by the first table entry. Any error is logged and swallowed, so
     * the constructor does not throw, and loaded is set only if the read succeeds.
     */
    public GeometryLoader(String name) throws Exception {
        try {
            this.geometryName = name;
            projectPath = Tools_FileSystem.confirmSubDirectoryExists(
                    SharedApplicationData.geometryProjectPath(), this.geometryName);
            filePath = projectPath + "" + strings[0];
            geometryFile.read(filePath);
            loaded = true;
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }



    /**
     * Looks up all thirteen column indexes by name before the row loop. A row with a positive id
     * starts a new element, and each later row with an id below 1 adds two more candidates to it.
     * For example, ids 5, 0, 0, 7 give two elements: element 5 with six candidates and element 7
     * with two. Returns false only when an exception is logged.
     */
    public boolean loadElements(Table_Abstract table) {
        boolean early = BuildConfig.debugMode;
        try {
            elements.clear();

            int maxColumn = table.column_indexOfColumn(strings[1]);
            int idColumn = table.column_indexOfColumn(strings[5]);
            int cmax1 = table.column_indexOfColumn(strings[8]);
            int cmax2 = table.column_indexOfColumn(strings[13]);
            int contentsColumn = table.column_indexOfColumn(strings[2]);
            int x0Column = table.column_indexOfColumn(strings[12]);
            int x1Column = table.column_indexOfColumn(strings[7]);
            int y0Column = table.column_indexOfColumn(strings[11]);
            int y1Column = table.column_indexOfColumn(strings[3]);
            int n1Column = table.column_indexOfColumn(strings[4]);
            int n2Column = table.column_indexOfColumn(strings[9]);
            int n3Column = table.column_indexOfColumn(strings[6]);
            int n4Column = table.column_indexOfColumn(strings[10]);
            // This placeholder is never added to elements, so rows without an id that come before
            // the first row with an id are not stored anywhere.
            CandidateList currentElement = new CandidateList(this);
            int i = 0;
            while (i < table.row_count()) {
                int currentId = table.getInt(i, idColumn);
                int n1 = table.getInt(i, n1Column);
                int n2 = table.getInt(i, n2Column);
                int n3 = table.getInt(i, n3Column);
                int n4 = table.getInt(i, n4Column);
                int x0 = table.getInt(i, x0Column);
                int x1 = table.getInt(i, x1Column);
                int y0 = table.getInt(i, y0Column);
                int y1 = table.getInt(i, y1Column);

                // With the flag set, the first row alone decides the result
                if (early) {
                    return (currentId & 1) != 0;
                }
                if (currentId < 1) {
                    // Rows without an id extend the element started last
                    if (currentElement.pivotIndex > 0) {
                        currentElement.addCandidate(x0, x1, n1, n2);
                        currentElement.addCandidate(y0, y1, n3, n4);
                    }
                } else {
                    // Each candidate pairs a range (x0–x1 or y0–y1) with two node values (n1,n2 or
                    // n3,n4).
                    currentElement = new CandidateList(this);
                    currentElement.pivotIndex = currentId;
                    currentElement.addCandidate(x0, x1, n1, n2);
                    currentElement.addCandidate(y0, y1, n3, n4);
                    // Missing or out-of-range sums are replaced by 0.0 through valueOrDefault.
                    currentElement.sumC = valueOrDefault(table.getDouble(i, contentsColumn), 0.0);
                    currentElement.sumA = valueOrDefault(table.getDouble(i, cmax1), 0.0);
                    currentElement.sumB = valueOrDefault(table.getDouble(i, cmax2), 0.0);
                    currentElement.maxIndex = table.getInt(i, maxColumn);
                    elements.add(currentElement);
                }

                i += 1;
            }
            return true;
        } catch (Exception error) {
            ExceptionMonitor.add(error);
            return false;
        }
    }



    /**
     * Outside debug mode, returns the value unchanged when its magnitude is below 99999 and the
     * default otherwise: -12.5 stays -12.5, while 150000 becomes 0.0. In debug mode it returns the
     * absolute value.
     */
    protected double valueOrDefault(double value, double defaultValue) {
        double result = Math.abs(value);
        if (!BuildConfig.debugMode) {
            if (result < 99999.0) {
                return value;
            }
            result = defaultValue;
        }
        return result;
    }



    /**
     * Runs in two passes: first it loads every row into nodesById while tracking the id range,
     * then it walks every integer from minId to maxId and collects the ids that are present. For
     * example, ids 4, 2, 9 give the walk 2..9 and selectedNodes [2, 4, 9]. The second pass costs
     * time in proportion to the id span, not the row count.
     */
    public boolean loadNodes(Table_Abstract table) {
        boolean early = BuildConfig.debugMode;
        try {
            selectedNodes.clear();
            nodesById.clear();
            // Start values chosen so that the first row's id becomes both minId and maxId.
            minId = Integer.MAX_VALUE;
            maxId = Integer.MIN_VALUE;

            int idColumn = table.column_indexOfColumn(strings[19]);
            int link1Column = table.column_indexOfColumn(strings[18]);
            int link2Column = table.column_indexOfColumn(strings[17]);
            int link3Column = table.column_indexOfColumn(strings[15]);
            int link4Column = table.column_indexOfColumn(strings[16]);
            int link5Column = table.column_indexOfColumn(strings[14]);
            int i = 0;
            while (true) {
                if (i < table.row_count()) {
                    NodeRecord node = new NodeRecord(this);
                    node.rowIndex = i;
                    node.nodeId = table.getInt(i, idColumn);
                    node.firstLink = table.getInt(i, link1Column);
                    node.secondLink = table.getInt(i, link2Column);
                    node.thirdLink = table.getInt(i, link3Column);
                    node.fourthLink = table.getInt(i, link4Column);
                    node.fifthLink = table.getInt(i, link5Column);
                    nodesById.put(node, node.nodeId);
                    minId = Math.min(minId, node.nodeId);
                    maxId = Math.max(maxId, node.nodeId);
                    i += 1;
                    if (early) {
                        break;
                    }
                    continue;
                }
                // The sorted walk starts from the smallest id found.
                i = minId;
                break;
            }

            // Collect the nodes in ascending id order
            do {
                // An empty table gives minId greater than maxId, so this returns true at once with
                // selectedNodes left empty.
                if (i > maxId) {
                    return true;
                }
                boolean containsKey = nodesById.containsKey(i);
                if (early) {
                    return containsKey;
                }
                if (containsKey) {
                    selectedNodes.add(nodesById.get(i));
                }
                i += 1;
            } while (!early);
            return true;
        } catch (Exception error) {
            ExceptionMonitor.add(error);
            return false;
        }
    }



    // Decodes the string table
    static {
        // Each character is XORed with one of five masks, chosen by its position modulo 5, and
        // each result is interned.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] temp_strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] temp_chars = encoded[index].toCharArray();
            for (int pos = 0; pos < temp_chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                temp_chars[pos] = (char) (temp_chars[pos] ^ mask);
            }
            temp_strings[index] = new String(temp_chars).intern();
        }
        strings = temp_strings;
    }



    /**
     * Indexed by position throughout the class, so reordering entries changes which column or file
     * each lookup uses.
     */
    private static final String[] strings;

}
