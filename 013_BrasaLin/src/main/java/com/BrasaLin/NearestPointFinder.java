/*
 * Selects, in a dataset, the records of the result table whose segment midpoints lie strictly
 * inside a circle around a given point, keeping at most a fixed number of the shortest segments.
 * Each record carries two keys, and each key is mapped through its own index to a row of the
 * source or the target table, whose coordinate columns give the two ends of the segment. Records
 * that qualify are buffered in parallel arrays of record numbers and lengths. These are handed to
 * the result table as a selection on the dataset, and the shared context is then refreshed and
 * updated.
 */
package com.BrasaLin;

import com.DataTable;
import com.Dataset;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.ResultTable;
import com.IndexMap;
import com.IndexList;

public class NearestPointFinder
{
    /**
     * Holds five column names, filled once when the class loads: two key columns of the result
     * table and the check, x and y columns shared by the source and target tables.
     */
    private static final String[] encodedStrings;

    // decodes the string table
    static {
        final String[] encoded = { "", "", "", "", "" };
        final String[] array = new String[5];
        for (int index = 0; index < array.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 83;
                        break;
                }
                // Each character is XORed with one of five keys chosen by its position modulo
                // five, so the sixth character uses the first key again.
                chars[i] = (char) (chars[i] ^ key);
            }
            array[index] = new String(chars).intern();
        }
        encodedStrings = array;
    }
    
    /**
     * Scans every record of the result table. maxCount sizes both buffers, so a negative value
     * throws at allocation and is handled like any other failure.
     */
    public static void findNearestPoints(final Dataset dataset, final double x, final double y, final double radius, final int maxCount) {
        final boolean active = RuntimeFlags.active;
        try {
            dataset.setEnabled(false);
            final AppContext context = AppContext.getInstance();
            // The radius is compared as a square so that no square root is needed for the distance
            // test.
            final double radiusSquared = radius * radius;
            int count = 0;
            // rows and lengths are parallel arrays: slot i holds a record number and its segment
            // length, and only the first count slots are filled.
            final long[] rows = new long[maxCount];
            final double[] lengths = new double[maxCount];
            final ResultTable table = context.getResultSource().getTable();
            final int sourceKeyColumn = table.findColumn(NearestPointFinder.encodedStrings[2]);
            final int targetKeyColumn = table.findColumn(NearestPointFinder.encodedStrings[4]);
            final DataTable sourceTable = context.getSourceTable();
            final IndexMap sourceIndex = context.getSourceIndex();
            // The source and target tables are read through the same three column names, so both
            // must share that layout.
            final int sourceCheckColumn = sourceTable.getColumnIndex(NearestPointFinder.encodedStrings[1]);
            final int sourceXColumn = sourceTable.getColumnIndex(NearestPointFinder.encodedStrings[3]);
            final int sourceYColumn = sourceTable.getColumnIndex(NearestPointFinder.encodedStrings[0]);
            final DataTable targetTable = context.getTargetTable();
            final IndexMap targetIndex = context.getTargetIndex();
            final int targetCheckColumn = targetTable.getColumnIndex(NearestPointFinder.encodedStrings[1]);
            final int targetXColumn = targetTable.getColumnIndex(NearestPointFinder.encodedStrings[3]);
            final int targetYColumn = targetTable.getColumnIndex(NearestPointFinder.encodedStrings[0]);
            int found = 0;
            scan: {
                for (long row = 0L; row < table.getRecordCount(); ++row) {
                    // Both keys of this record are turned into row numbers of their own tables
                    // before any value is read.
                    final int sourceRow = sourceIndex.indexOf(table.getValue(row, sourceKeyColumn));
                    final int targetRow = targetIndex.indexOf(table.getValue(row, targetKeyColumn));
                    final boolean missing = sourceTable.isNull(sourceRow, sourceCheckColumn);
                    // with the flag set, only the first record is checked
                    if (active) {
                        found = missing ? 1 : 0;
                        break scan;
                    }
                    // A null in the check column at either end skips the record before its
                    // coordinates are read.
                    if (missing || targetTable.isNull(targetRow, targetCheckColumn)) {
                        continue;
                    }
                    final double sourceX = sourceTable.getDouble(sourceRow, sourceXColumn);
                    final double sourceY = sourceTable.getDouble(sourceRow, sourceYColumn);
                    final double targetX = targetTable.getDouble(targetRow, targetXColumn);
                    final double targetY = targetTable.getDouble(targetRow, targetYColumn);
                    // The midpoint of the segment is measured from (x, y); for ends (0,0) and
                    // (4,0) with x=2 and y=3 this gives dx=0 and dy=-3, so distanceSquared is 9.
                    final double dx = 0.5 * (sourceX + targetX) - x;
                    final double dy = 0.5 * (sourceY + targetY) - y;
                    final double distanceSquared = dx * dx + dy * dy;
                    // Written negated, so a NaN distance is also skipped; a distance equal to the
                    // radius is excluded, so the example above fails for radius 3.
                    if (!(distanceSquared < radiusSquared)) {
                        continue;
                    }
                    final double lengthX = targetX - sourceX;
                    final double lengthY = targetY - sourceY;
                    final double length = Math.sqrt(lengthX * lengthX + lengthY * lengthY);
                    // Until the buffers are full, every qualifying record is appended in scan
                    // order.
                    if (count < maxCount) {
                        rows[count] = row;
                        lengths[count] = length;
                        ++count;
                        continue;
                    }
                    // replace the longest kept entry if this one is shorter
                    int longest = 0;
                    // Starting at 0.0 and comparing with a strict greater-than makes ties keep the
                    // lowest slot; for lengths {3,5,5}, a new length of 4 replaces slot 1, giving
                    // {3,4,5}.
                    double longestLength = 0.0;
                    for (int index = 0; index < maxCount; ++index) {
                        if (lengths[index] > longestLength) {
                            longestLength = lengths[index];
                            longest = index;
                        }
                    }
                    // If every kept length is 0.0, longestLength stays 0.0 and no new length can
                    // replace one.
                    if (length < longestLength) {
                        lengths[longest] = length;
                        rows[longest] = row;
                    }
                }
                // found takes the number of kept records, which is 0 when maxCount is 0 or no
                // record qualifies.
                found = count;
            }
            // With nothing found, the method returns without selecting, refreshing or updating
            // anything.
            if (found < 1) {
                return;
            }
            final IndexList list = new IndexList();
            for (int index = 0; index < count; ++index) {
                list.set(index, rows[index]);
            }
            // Only the first count entries are passed, so the selection holds the kept records in
            // buffer order, not sorted by length.
            table.applySelection(dataset, list, count);
            context.refresh(dataset, true, true);
            context.update(dataset, false, false);
        }
        catch (Exception ex) {
            // Any exception is handed to the exception monitor, and the method then returns
            // normally.
            ExceptionMonitor.add(ex);
        }
    }
}
