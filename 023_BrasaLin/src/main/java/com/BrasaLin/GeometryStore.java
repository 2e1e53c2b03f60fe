/*
 * Loads geometry tables into memory. loadSegments groups the rows of one table into
 * SegmentSearchBox objects. loadPoints turns the rows of another table into PointRecord objects,
 * kept both in a map by id and in a list sorted by id. Each loader clears its own collections
 * first, so a call replaces earlier contents. Each one reports any exception to ExceptionMonitor
 * and returns false instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class GeometryStore extends Config
{
    /**
     * The static initializer builds this table; the loaders read column names from it by index,
     * and the constructor uses entry 0 as the file suffix.
     */
    private static final String[] strings;
    public ArrayList<SegmentSearchBox> segments;
    public HashMap_Integers<PointRecord> pointsById;
    /**
     * Holds the same records as pointsById, in ascending id order; loadPoints rebuilds it on every
     * call.
     */
    public ArrayList<PointRecord> orderedPoints;
    /**
     * These are the smallest and largest ids seen by the last loadPoints call; after an empty
     * table they stay at Integer.MAX_VALUE and Integer.MIN_VALUE, so the ordering loop does not
     * run.
     */
    public int minKey;
    public int maxKey;
    
    /**
     * Looks up thirteen column positions by name, then walks the rows in order. A row with a
     * crossline index of 1 or more opens a new group, and each later row with a lower index adds
     * its two segments to that group.
     */
    @Override
    public boolean loadSegments(final Table_Abstract table_Abstract) {
        try {
            this.segments.clear();
            final int inlineColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[3]);
            final int crosslineColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[2]);
            final int startTimeColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[8]);
            final int endTimeColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[4]);
            final int startValueColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[9]);
            final int firstSegmentColumnA = table_Abstract.column_indexOfColumn(GeometryStore.strings[7]);
            final int firstSegmentColumnB = table_Abstract.column_indexOfColumn(GeometryStore.strings[11]);
            final int secondSegmentColumnA = table_Abstract.column_indexOfColumn(GeometryStore.strings[6]);
            final int secondSegmentColumnB = table_Abstract.column_indexOfColumn(GeometryStore.strings[10]);
            final int firstSegmentColumnC = table_Abstract.column_indexOfColumn(GeometryStore.strings[1]);
            final int firstSegmentColumnD = table_Abstract.column_indexOfColumn(GeometryStore.strings[13]);
            final int secondSegmentColumnC = table_Abstract.column_indexOfColumn(GeometryStore.strings[12]);
            final int secondSegmentColumnD = table_Abstract.column_indexOfColumn(GeometryStore.strings[5]);
            // This placeholder is the target for rows that come before the first header row. It is
            // never added to segments, so those rows are dropped unless its crosslineIndex is
            // already positive.
            SegmentSearchBox segmentSearchBox = new SegmentSearchBox(this);
            int i = 0;
            while (i < table_Abstract.row_count()) {
                final int crosslineIndex = table_Abstract.getInt(i, crosslineColumn);
                final int firstC = table_Abstract.getInt(i, firstSegmentColumnC);
                final int firstD = table_Abstract.getInt(i, firstSegmentColumnD);
                final int secondC = table_Abstract.getInt(i, secondSegmentColumnC);
                final int secondD = table_Abstract.getInt(i, secondSegmentColumnD);
                final int firstA = table_Abstract.getInt(i, firstSegmentColumnA);
                final int firstB = table_Abstract.getInt(i, firstSegmentColumnB);
                final int secondA = table_Abstract.getInt(i, secondSegmentColumnA);
                final int secondB = table_Abstract.getInt(i, secondSegmentColumnB);
                // Example: crossline indexes 5, 0, 0, 8 give two groups, the first with six
                // segments (two per row) and the second with two.
                if (crosslineIndex < 1) {
                    // rows without a crossline index continue the current record
                    if (segmentSearchBox.crosslineIndex > 0) {
                        segmentSearchBox.addSegment(firstA, firstB, firstC, firstD);
                        segmentSearchBox.addSegment(secondA, secondB, secondC, secondD);
                    }
                }
                else {
                    // Start value, times and inline index come only from the header row;
                    // continuation rows add segments only.
                    segmentSearchBox = new SegmentSearchBox(this);
                    segmentSearchBox.crosslineIndex = crosslineIndex;
                    segmentSearchBox.addSegment(firstA, firstB, firstC, firstD);
                    segmentSearchBox.addSegment(secondA, secondB, secondC, secondD);
                    segmentSearchBox.startValue = this.valueOrDefault(table_Abstract.getDouble(i, startValueColumn), 0.0);
                    segmentSearchBox.startTime = this.valueOrDefault(table_Abstract.getDouble(i, startTimeColumn), 0.0);
                    segmentSearchBox.endTime = this.valueOrDefault(table_Abstract.getDouble(i, endTimeColumn), 0.0);
                    segmentSearchBox.inlineIndex = table_Abstract.getInt(i, inlineColumn);
                    // The group is added as soon as it is created, and later continuation rows
                    // change it through the same reference.
                    this.segments.add(segmentSearchBox);
                }
                ++i;
            }
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }
    
    /**
     * Returns value when its absolute value is below 99999.0, otherwise defaultValue; for example
     * 12.5 stays 12.5, while -99999.0 and NaN both give defaultValue, because the comparison fails
     * for them.
     */
    protected double valueOrDefault(final double value, final double defaultValue) {
        final double abs = Math.abs(value);
        if (abs < 99999.0) {
            return value;
        }
        return defaultValue;
    }
    
    /**
     * Builds one PointRecord per row from an id and five integer columns, indexes it by id and
     * tracks the id range. It then fills orderedPoints by scanning that range.
     */
    @Override
    public boolean loadPoints(final Table_Abstract table_Abstract) {
        try {
            this.orderedPoints.clear();
            this.pointsById.clear();
            this.minKey = Integer.MAX_VALUE;
            this.maxKey = Integer.MIN_VALUE;
            final int idColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[19]);
            final int firstValueColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[15]);
            final int secondValueColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[16]);
            final int thirdValueColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[14]);
            final int fourthValueColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[17]);
            final int fifthValueColumn = table_Abstract.column_indexOfColumn(GeometryStore.strings[18]);
            int row = 0;
            while (row < table_Abstract.row_count()) {
                final PointRecord pointRecord = new PointRecord(this);
                pointRecord.rowIndex = row;
                pointRecord.id = table_Abstract.getInt(row, idColumn);
                pointRecord.firstValue = table_Abstract.getInt(row, firstValueColumn);
                pointRecord.secondValue = table_Abstract.getInt(row, secondValueColumn);
                pointRecord.thirdValue = table_Abstract.getInt(row, thirdValueColumn);
                pointRecord.fourthValue = table_Abstract.getInt(row, fourthValueColumn);
                pointRecord.fifthValue = table_Abstract.getInt(row, fifthValueColumn);
                this.pointsById.put(pointRecord, pointRecord.id);
                this.minKey = Math.min(this.minKey, pointRecord.id);
                this.maxKey = Math.max(this.maxKey, pointRecord.id);
                ++row;
            }
            // collect the records in ascending id order
            for (int j = this.minKey; j <= this.maxKey; ++j) {
                if (this.pointsById.containsKey(j)) {
                    this.orderedPoints.add(this.pointsById.get(j));
                }
            }
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }
    
    @Override
    public void clear() {
        try {
            this.orderedPoints.clear();
            this.pointsById.clear();
            this.segments.clear();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    static {
        // Each character is XOR-ed with the five-value key, cycling through the key by character
        // position, and the result is interned.
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        final char[] key = { 88, 99, 90, 122, 46 };
        final String[] decoded = new String[20];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char)(chars[k] ^ key[k % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    /**
     * The collections are created before the try, so they exist even if reading fails. The fields
     * directory, filePath, properties and loaded are inherited, and loaded becomes true only after
     * the file is read. Failures are recorded in ExceptionMonitor, and the constructor still
     * returns.
     */
    public GeometryStore(final String name) throws Exception {
        this.segments = new ArrayList<SegmentSearchBox>();
        this.pointsById = new HashMap_Integers<PointRecord>();
        this.orderedPoints = new ArrayList<PointRecord>();
        try {
            this.name = name;
            directory = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), this.name);
            filePath = directory + GeometryStore.strings[0];
            properties.read(filePath);
            loaded = true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
