/*
 * Selects up to maxPoints rows of the application's data set whose position lies within a given
 * distance of a target point, and shows them as a selection. Each data row is mapped through two
 * key indexes to a row in each of two location tables. The midpoint of the two located points is
 * tested against the target, and among the rows that pass, the ones with the shortest segment
 * between their two points are kept. The kept row numbers go to selectRows on the given Ensemble,
 * and then the views are updated and refreshed. Any exception is logged to ExceptionMonitor and
 * not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.LongList;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class NearestSearch {
    public NearestSearch() {}

    /**
     * maxDistance limits how far the midpoint may be from (targetX, targetY). maxPoints caps the
     * result and sizes both slot arrays: a negative value throws on allocation and is logged, and
     * zero keeps nothing.
     */
    public static void findNearest(Ensemble pointRecordSet, double targetX, double targetY, double maxDistance, int maxPoints) {
        try {
            pointRecordSet.setActive(false);
            AppContext appCtx = AppContext.getInstance();
            // Comparing squared distances avoids a square root per row; with maxDistance 10, a row
            // passes only when dx² + dy² is below 100.
            double maxDistSq = maxDistance * maxDistance;
            int count = 0;
            long[] foundIndices = new long[maxPoints];
            double[] foundDistances = new double[maxPoints];
            ITraceTable wellSet = appCtx.getDataManager().getDataSet();
            int wellXCol = wellSet.column_indexOfColumn(strings[2]);
            int wellYCol = wellSet.column_indexOfColumn(strings[1]);
            Table_Abstract xLocTable = appCtx.getXLocationTable();
            HashMap_Integer xIndex = appCtx.getXIndex();
            int xLocLat = xLocTable.column_indexOfColumn(strings[4]);
            int xLocLon = xLocTable.column_indexOfColumn(strings[3]);
            int xLocOp = xLocTable.column_indexOfColumn(strings[0]);
            Table_Abstract yLocTable = appCtx.getYLocationTable();
            HashMap_Integer yIndex = appCtx.getYIndex();
            // Both location tables are looked up with the same three names, so each table needs
            // columns under those names.
            int yLocLat = yLocTable.column_indexOfColumn(strings[4]);
            int yLocLon = yLocTable.column_indexOfColumn(strings[3]);
            int yLocOp = yLocTable.column_indexOfColumn(strings[0]);
            for (long row = 0; row < wellSet.rowCount(); row++) {
                // The key values in the two data columns pick the matching row in each location
                // table through xIndex and yIndex.
                int xRow = xIndex.indexOf(wellSet.getValue(row, wellXCol));
                int yRow = yIndex.indexOf(wellSet.getValue(row, wellYCol));
                // Only the xLocLat and yLocLat cells are tested for null, and the row is skipped
                // when either one is null.
                boolean rowSkip = xLocTable.isNull(xRow, xLocLat);
                rowSkip = rowSkip || yLocTable.isNull(yRow, yLocLat);
                if (rowSkip)
                    continue;
                double xLat = xLocTable.getDouble(xRow, xLocLon);
                double xLon = xLocTable.getDouble(xRow, xLocOp);
                double yLat = yLocTable.getDouble(yRow, yLocLon);
                double yLon = yLocTable.getDouble(yRow, yLocOp);
                // The point tested against the target is the midpoint of the two locations: the
                // average of their first coordinates and the average of their second coordinates.
                double wellX = 0.5 * (xLat + yLat);
                double wellY = 0.5 * (xLon + yLon);
                double dx = wellX - targetX;
                double dy = wellY - targetY;
                double distSq = dx * dx + dy * dy;
                if (!(distSq < maxDistSq))
                    continue;
                // radius is the length of the segment between the two locations, not the distance
                // to the target, and it is the key that ranks candidates for the limited slots.
                double radius = Math.sqrt((xLat - yLat) * (xLat - yLat) + (xLon - yLon) * (xLon - yLon));
                int usedSlot;
                // Example with maxPoints 2 and stored radii 3 and 5: a candidate with radius 4
                // takes the slot holding 5, while one with radius 5 is dropped because the test
                // below is strictly less than.
                if (count >= maxPoints) {
                    // All slots taken: replace the largest stored value if this one is smaller
                    int farIndex = 0;
                    // farDist starts at 0.0 and changes only on a strictly larger value. If every
                    // stored radius is 0, nothing can replace them, and among equal largest values
                    // the lowest slot is chosen.
                    double farDist = 0.0;
                    for (int i = 0; i < maxPoints; i++) {
                        if (foundDistances[i] > farDist) {
                            farDist = foundDistances[i];
                            farIndex = i;
                        }
                    }
                    if (!(radius < farDist))
                        continue;
                    usedSlot = farIndex;
                } else {
                    // Until the arrays fill, slots are used in order, so slots 0 to count - 1 are
                    // always occupied.
                    usedSlot = count;
                    count++;
                }
                foundDistances[usedSlot] = radius;
                foundIndices[usedSlot] = row;
            }
            // With no match, the method returns before selectRows and the view calls, leaving
            // pointRecordSet as it was after setActive(false).
            if (count < 1)
                return;
            LongList matchedIds = new LongList();
            for (int k = 0; k < count; k++)
                matchedIds.set(k, foundIndices[k]);
            wellSet.selectRows(pointRecordSet, matchedIds, count);
            appCtx.updateViews(pointRecordSet, true, true);
            appCtx.refreshViews(pointRecordSet, false, false);
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    private static final String[] strings;

    // Decodes the XOR-masked column names
    static {
        String decoded = "";
        char[] charArray = decoded.toCharArray();
        for (int currentChar = 0; currentChar < charArray.length; currentChar++) {
            char c = charArray[currentChar];
            int xorKey;
            switch (currentChar % 5) {
            case 0: // '\0'
                xorKey = 45;
                break;

            case 1: // '\001'
                xorKey = 46;
                break;

            case 2: // '\002'
                xorKey = 76;
                break;

            case 3: // '\003'
                xorKey = 35;
                break;

            default:
                xorKey = 4;
                break;
            }
            charArray[currentChar] = (char) (c ^ xorKey);
        }

        String current = new String(charArray);
        // There are five entries, one per column name used in findNearest: 1 and 2 name data set
        // columns, and 0, 3 and 4 name location table columns.
        strings = new String[5];
        current = strings[0] = current.intern();
        decoded = "";
        charArray = decoded.toCharArray();
        for (int currentChar = 0; currentChar < charArray.length; currentChar++) {
            char c = charArray[currentChar];
            int xorKey;
            switch (currentChar % 5) {
            case 0: // '\0'
                xorKey = 45;
                break;

            case 1: // '\001'
                xorKey = 46;
                break;

            case 2: // '\002'
                xorKey = 76;
                break;

            case 3: // '\003'
                xorKey = 35;
                break;

            default:
                xorKey = 4;
                break;
            }
            charArray[currentChar] = (char) (c ^ xorKey);
        }

        current = new String(charArray);
        current = strings[1] = current.intern();
        decoded = "";
        charArray = decoded.toCharArray();
        for (int currentChar = 0; currentChar < charArray.length; currentChar++) {
            char c = charArray[currentChar];
            int xorKey;
            switch (currentChar % 5) {
            case 0: // '\0'
                xorKey = 45;
                break;

            case 1: // '\001'
                xorKey = 46;
                break;

            case 2: // '\002'
                xorKey = 76;
                break;

            case 3: // '\003'
                xorKey = 35;
                break;

            default:
                xorKey = 4;
                break;
            }
            charArray[currentChar] = (char) (c ^ xorKey);
        }

        current = new String(charArray);
        current = strings[2] = current.intern();
        decoded = "";
        charArray = decoded.toCharArray();
        for (int currentChar = 0; currentChar < charArray.length; currentChar++) {
            char c = charArray[currentChar];
            int xorKey;
            switch (currentChar % 5) {
            case 0: // '\0'
                xorKey = 45;
                break;

            case 1: // '\001'
                xorKey = 46;
                break;

            case 2: // '\002'
                xorKey = 76;
                break;

            case 3: // '\003'
                xorKey = 35;
                break;

            default:
                xorKey = 4;
                break;
            }
            charArray[currentChar] = (char) (c ^ xorKey);
        }

        current = new String(charArray);
        current = strings[3] = current.intern();
        decoded = "";
        charArray = decoded.toCharArray();
        for (int currentChar = 0; currentChar < charArray.length; currentChar++) {
            char c = charArray[currentChar];
            int xorKey;
            switch (currentChar % 5) {
            case 0: // '\0'
                xorKey = 45;
                break;

            case 1: // '\001'
                xorKey = 46;
                break;

            case 2: // '\002'
                xorKey = 76;
                break;

            case 3: // '\003'
                xorKey = 35;
                break;

            default:
                xorKey = 4;
                break;
            }
            charArray[currentChar] = (char) (c ^ xorKey);
        }

        current = new String(charArray);
        current = strings[4] = current.intern();
    }
}
