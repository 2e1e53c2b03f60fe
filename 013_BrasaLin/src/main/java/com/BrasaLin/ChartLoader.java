/*
 * Loads chart segments and points from DataTable sources into public lists. The constructor
 * resolves the given filename against the current Session2, appends string-table entry 0, opens
 * the inherited reader on that location and sets ready. loadSegments starts a new Segment for each
 * row with a positive point count, and rows with a lower count widen the latest segment's ranges.
 * loadPoints keys each row's DataPoint by its value in a Cache, then walks the key range from
 * smallest to largest to list the points in ascending value order. Both loaders clear their
 * collections first, pass any exception to ExceptionMonitor and return false.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.Cache;
import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.Session2;

public class ChartLoader extends GlobalFlags
{
        /**
         * Filled by loadSegments in row order, with one entry for each row whose point count is 1
         * or more.
         */
        public ArrayList<Segment> segments = new ArrayList<Segment>();
        /**
         * Filled by loadPoints, keyed by each DataPoint's value, and probed by key to build
         * points.
         */
        public Cache<DataPoint> pointSet = new Cache<DataPoint>();
        /**
         * Rebuilt by loadPoints in ascending order of DataPoint.value.
         */
        public ArrayList<DataPoint> points = new ArrayList<DataPoint>();
        /**
         * Smallest and largest point value seen by loadPoints. With no rows they stay at
         * Integer.MAX_VALUE and MIN_VALUE, so the ordering loop adds nothing.
         */
        public int minIndex;
        public int maxIndex;
        /**
         * Filled once by the static block. Entry 0 is appended to the resolved path, and entries 1
         * to 19 are the column names the loaders look up.
         */
        private static final String[] strings;
        // decodes the string table
        static  {
                // Each pass XORs the characters of s with a key that repeats every five positions,
                // interns the result and stores it in the next slot of parts.
                String[] parts = new String[20];
                String s = "";
                int i = -1;
                while (true) {
                        char[] cs = s.toCharArray();
                        for (int j=0, n=cs.length; n>j; j++) {
                                int key;
                                switch (j % 5) {
                                        case 0: key = 94; break;
                                        case 1: key = 91; break;
                                        case 2: key = 48; break;
                                        case 3: key = 29; break;
                                        default: key = 16; break;
                                }
                                cs[j] = (char)(cs[j] ^ key);
                        }
                        String v = new String(cs).intern();
                        // The switch makes the loop run exactly 20 times. Case -1 fills slot 0,
                        // each later case fills the next slot, and case 18 fills slot 19 and
                        // reaches the outer break.
                        switch (i) {
                                case -1: parts[0] = v; s = ""; i = 0; continue;
                                case 0: parts[1] = v; s = ""; i = 1; continue;
                                case 1: parts[2] = v; s = ""; i = 2; continue;
                                case 2: parts[3] = v; s = ""; i = 3; continue;
                                case 3: parts[4] = v; s = ""; i = 4; continue;
                                case 4: parts[5] = v; s = ""; i = 5; continue;
                                case 5: parts[6] = v; s = ""; i = 6; continue;
                                case 6: parts[7] = v; s = ""; i = 7; continue;
                                case 7: parts[8] = v; s = ""; i = 8; continue;
                                case 8: parts[9] = v; s = ""; i = 9; continue;
                                case 9: parts[10] = v; s = ""; i = 10; continue;
                                case 10: parts[11] = v; s = ""; i = 11; continue;
                                case 11: parts[12] = v; s = ""; i = 12; continue;
                                case 12: parts[13] = v; s = ""; i = 13; continue;
                                case 13: parts[14] = v; s = ""; i = 14; continue;
                                case 14: parts[15] = v; s = ""; i = 15; continue;
                                case 15: parts[16] = v; s = ""; i = 16; continue;
                                case 16: parts[17] = v; s = ""; i = 17; continue;
                                case 17: parts[18] = v; s = ""; i = 18; continue;
                                case 18: parts[19] = v; break;
                        }
                        break;
                }
                strings = parts;
        }
        /**
         * Returns true once every row is read, and false if any DataTable call throws.
         */
        public boolean loadSegments(DataTable src)
        {
                int flag2 = GlobalFlags.flag; int i; 			try			{
                        // Clearing first means a load that fails midway leaves only the segments
                        // read before the exception.
                        segments.clear();
                        i = 0;

                        // Column positions are looked up once by name, before the row loop.
                        int idIndex = src.columnIndex(strings[13]);
                        int nIndex = src.columnIndex(strings[12]);
                        int offIndex = src.columnIndex(strings[3]);
                        int offX1Index = src.columnIndex(strings[9]);
                        int wtIndex = src.columnIndex(strings[1]);

                        int ax0Index = src.columnIndex(strings[2]);
                        int ax1Index = src.columnIndex(strings[11]);
                        int bx0Index = src.columnIndex(strings[6]);
                        int bx1Index = src.columnIndex(strings[5]);

                        int ay0Index = src.columnIndex(strings[10]);
                        int ay1Index = src.columnIndex(strings[8]);
                        int by0Index = src.columnIndex(strings[4]);
                        int by1Index = src.columnIndex(strings[7]);

                        // This placeholder is never added to segments. Continuation rows that come
                        // before the first counted row reach it and change it only if its
                        // pointCount is already positive.
                        Segment segment = new Segment(this);
                        while (i < src.rowCount())
                        {
                                int pointCount = src.getInt(i, nIndex);
                                int ay0 = src.getInt(i, ay0Index);
                                int ay1 = src.getInt(i, ay1Index);
                                int by0 = src.getInt(i, by0Index);
                                int by1 = src.getInt(i, by1Index);

                                int ax0 = src.getInt(i, ax0Index);
                                int ax1 = src.getInt(i, ax1Index);
                                int bx0 = src.getInt(i, bx0Index);
                                int bx1 = src.getInt(i, bx1Index);

                                // When GlobalFlags.flag is nonzero, the method returns after
                                // reading the first row, giving whether that row's count is odd.
                                if (flag2 != 0)
                                        return (pointCount & 1) != 0;

                                // a row without a point count extends the current segment
                                if (pointCount < 1)
                                {
                                        // The a and b ranges are passed to setRange in the same
                                        // order used when a segment is created.
                                        if (segment.pointCount > 0)
                                        {
                                                segment.setRange(ax0, ax1, ay0, ay1);
                                                segment.setRange(bx0, bx1, by0, by1);
                                        }
                                }
                                else
                                {
                                        // A row with a count of 1 or more starts a new segment
                                        // that carries its own weight, offsets and id.
                                        segment = new Segment(this);
                                        segment.pointCount = pointCount;
                                        segment.setRange(ax0, ax1, ay0, ay1);
                                        segment.setRange(bx0, bx1, by0, by1);

                                        // Weight and offsets pass through sanitize. For example,
                                        // -120000.0 becomes 0.0, while -500.0 stays -500.0.
                                        segment.weight = sanitize(src.getDouble(i, wtIndex), 0.0);
                                        segment.startOffset = sanitize(src.getDouble(i, offIndex), 0.0);
                                        segment.endOffset = sanitize(src.getDouble(i, offX1Index), 0.0);
                                        segment.id = src.getInt(i, idIndex);

                                        segments.add(segment);
                                }

                                i++;
                                if (flag2 != 0)
                                        break;
                        }
                }
                catch (Exception e1)
                {
                        ExceptionMonitor.add(e1);
                        return false;
                }
                return true;
        }
        /**
         * Returns source unchanged when its absolute value is below 99999, and defaultValue
         * otherwise. Exactly 99999.0 and NaN both give defaultValue, because the test is strict
         * and NaN never compares less. When GlobalFlags.flag is nonzero it returns the absolute
         * value instead.
         */
        protected double sanitize(double source, double defaultValue)
        {
                double v = Math.abs(source);
                if (GlobalFlags.flag == 0)
                        return (v < 99999.0) ? source : defaultValue;
                else
                        return v;
        }
        /**
         * Reads every row into a DataPoint, tracks the range of values, then lists the points by
         * ascending value. Returns true unless an exception occurs.
         */
        public boolean loadPoints(DataTable table)
        {
                int flag2 = GlobalFlags.flag; 			int i; 			try			{
                        points.clear();
                        pointSet.clear();

                        // These sentinels let the first row's value set both bounds.
                        minIndex = 2147483647;
                        maxIndex = -2147483648;

                        int pIndex = table.columnIndex(strings[19]);
                        int p1Index = table.columnIndex(strings[15]);
                        int p0Index = table.columnIndex(strings[14]);
                        int p2Index = table.columnIndex(strings[17]);
                        int p3Index = table.columnIndex(strings[16]);
                        int p4Index = table.columnIndex(strings[18]);

                        i = 0;
                        while (true)
                        {
                                if (i < table.rowCount())
                                {
                                        DataPoint point = new DataPoint(this);

                                        // index keeps the row position, while value is the key
                                        // used for ordering.
                                        point.index = i;
                                        point.value = table.getInt(i, pIndex);
                                        point.start = table.getInt(i, p1Index);
                                        point.end = table.getInt(i, p0Index);
                                        point.low = table.getInt(i, p2Index);
                                        point.high = table.getInt(i, p3Index);
                                        point.extra = table.getInt(i, p4Index);

                                        // The point is stored under its value, and the probe loop
                                        // below looks it up by that key.
                                        pointSet.put(point, point.value);

                                        minIndex = Math.min(minIndex, point.value);
                                        maxIndex = Math.max(maxIndex, point.value);
                                        i++;
                                        if (flag2 != 0)
                                                break;
                                        continue;
                                }
                                // After the last row, i is reused as the first key to probe.
                                i = minIndex;
                                break;
                        }

                        // collect the points ordered by value
                        do
                        {
                                // Probes every integer from minIndex to maxIndex, so the work
                                // grows with the span of values rather than the number of rows.
                                // For example, values 7, 3 and 5 are probed from 3 to 7 and added
                                // as 3, 5, 7.
                                if (i > maxIndex)
                                        return true;
                                boolean flag4 = pointSet.contains(i);
                                if (flag2 != 0)
                                        return flag4;
                                if (flag4)
                                        points.add(pointSet.get(i));
                                i++;
                        } while (flag2 == 0);
                }
                catch (Exception e1)
                {
                        ExceptionMonitor.add(e1);
                        return false;
                }
                return true;
        }
        /**
         * Empties all three collections but leaves minIndex, maxIndex and the reader untouched.
         * Errors are logged, not thrown.
         */
        public void reset()
        {
                try
                {
                        points.clear();
                        pointSet.clear();
                        segments.clear();
                }
                catch (Exception e1)
                {
                        ExceptionMonitor.add(e1);
                }
        }
        /**
         * Although it declares throws Exception, every failure inside is caught and logged. ready
         * is set only after reader.open returns.
         */
        public ChartLoader(String filename)
                throws Exception
        {
                try
                {
                        name = filename;

                        base = FileUtil.resolvePath(Session2.getCurrent(), name);

                        // location is the resolved base with string-table entry 0 appended.
                        location = base + strings[0];

                        reader.open(location);

                        this.ready = true;
                }
                catch (Exception e1)
                {
                        ExceptionMonitor.add(e1);
                }
        }
}
