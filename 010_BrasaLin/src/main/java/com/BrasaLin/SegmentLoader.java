/*
 * Reads segment and point tables into in-memory collections. The constructor resolves a path under
 * the application root and opens the reader. loadSegments rebuilds the segment list by grouping
 * rows, and loadPoints rebuilds the key buckets and the key-ordered selection. Each loader clears
 * its own collections first, then logs any failure and returns false, so a false result can leave
 * a collection partly filled. clearAll empties all three collections.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.SharedApplicationData;
import com.CellGrid;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import java.util.ArrayList;

/**
 * Loads segment and point records from data tables.
 */
public class SegmentLoader extends ParserBase {


	public ArrayList<Segment> segments = new ArrayList<>();


	public CellGrid<Point> buckets = new CellGrid<>();


	// points ordered by key
	public ArrayList<Point> selected = new ArrayList<>();


	// minimum point key
	public int minKey;


	// maximum point key
	public int maxKey;


	private static final String[] STRINGS = new String[20];


	static { STRINGS[0] = "";
			 STRINGS[1] = "";
			 STRINGS[2] = "";
			 STRINGS[3] = "";
			 STRINGS[4] = "";
			 STRINGS[5] = "";
			 STRINGS[6] = "";
			 STRINGS[7] = "";
			 STRINGS[8] = "";
			 STRINGS[9] = "";
			 STRINGS[10] = "";
			 STRINGS[11] = "";
			 STRINGS[12] = "";
			 STRINGS[13] = "";
			 STRINGS[14] = "";
			 STRINGS[15] = "";
			 STRINGS[16] = "";
			 STRINGS[17] = "";
			 STRINGS[18] = "";
			 STRINGS[19] = "";
		}


	/**
	 * Failures in resolving or opening are logged rather than thrown, so loaded is not set to true
	 * when reader.open fails.
	 */
	public SegmentLoader(String relativeFilePath) throws Exception {

		try {
			sourcePath = relativeFilePath;
			basePath   = Tools_FileSystem.resolve(SharedApplicationData.root(), sourcePath);
			fullPath   = basePath + STRINGS[0];

			reader.open(fullPath);

			loaded = true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	public boolean loadSegments(Table_Abstract table) {
		try {
			segments.clear();

			int idCol        = table.column_indexOfColumn(STRINGS[1]);
			int typeCol      = table.column_indexOfColumn(STRINGS[5]);
			int depthCol     = table.column_indexOfColumn(STRINGS[2]);
			int elevationCol = table.column_indexOfColumn(STRINGS[12]);
			int baseCol      = table.column_indexOfColumn(STRINGS[4]);
			int x1Col        = table.column_indexOfColumn(STRINGS[7]);
			int y1Col        = table.column_indexOfColumn(STRINGS[11]);
			int x3Col        = table.column_indexOfColumn(STRINGS[9]);
			int y3Col        = table.column_indexOfColumn(STRINGS[3]);
			int x2Col        = table.column_indexOfColumn(STRINGS[13]);
			int y2Col        = table.column_indexOfColumn(STRINGS[10]);
			int x4Col        = table.column_indexOfColumn(STRINGS[8]);
			int y4Col        = table.column_indexOfColumn(STRINGS[6]);

			Segment current = new Segment(this);

			for (int r = 0; r < table.row_count(); ++r) {
				int type = table.getInt(r, typeCol);
				int x1   = table.getInt(r, x1Col);
				int y1   = table.getInt(r, y1Col);
				int x2   = table.getInt(r, x2Col);
				int y2   = table.getInt(r, y2Col);
				int x3   = table.getInt(r, x3Col);
				int y3   = table.getInt(r, y3Col);
				int x4   = table.getInt(r, x4Col);
				int y4   = table.getInt(r, y4Col);

				// Rows with a type below 1 continue the last segment started, each adding two
				// spans; for example, rows typed 3, 0, 0 make one segment built from six addSpan
				// calls. Continuation rows are dropped while current's type is not positive.
				if (type < 1) {
					// a row without a type extends the current segment
					if (current.type > 0) {
						current.addSpan(x1, y1, x2, y2);
						current.addSpan(x3, y3, x4, y4);
					}
				}
				else {
					current = new Segment(this);

					current.type = type;
					current.addSpan(x1, y1, x2, y2);
					current.addSpan(x3, y3, x4, y4);
					// Only typed rows read base, depth, elevation and id; continuation rows
					// contribute coordinates alone.
					current.base       = sanitizeValue(table.getDouble(r, baseCol),      0);
					current.depth      = sanitizeValue(table.getDouble(r, depthCol),     0);
					current.elevation  = sanitizeValue(table.getDouble(r, elevationCol), 0);

					current.id = table.getInt(r, idCol);

					segments.add(current);
				}
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}

		return true;
	}


	/**
	 * Keeps value only when its magnitude is below 99999: 120.5 stays, while -99999, 1e6 and NaN
	 * (the comparison is false) all become fallback.
	 */
	protected double sanitizeValue(double value, double fallback) {
		return Math.abs(value) < 99999 ? value : fallback;
	}


	public boolean loadPoints(Table_Abstract table) {
		try {
			selected.clear();
			buckets.clear();

			// Sentinel extremes let the first point set both bounds; with zero rows they stay
			// inverted and the ordering loop below never runs.
			minKey = Integer.MAX_VALUE;
			maxKey = Integer.MIN_VALUE;

			int indexCol  = table.column_indexOfColumn(STRINGS[16]);
			int aCol      = table.column_indexOfColumn(STRINGS[17]);
			int bCol      = table.column_indexOfColumn(STRINGS[19]);
			int cCol      = table.column_indexOfColumn(STRINGS[18]);
			int dCol      = table.column_indexOfColumn(STRINGS[15]);
			int eCol      = table.column_indexOfColumn(STRINGS[14]);

			for (int r = 0; r < table.row_count(); ++r) {
				Point point = new Point(this);
				try {
					// index records the row position, while key comes from the table's column and
					// drives bucketing and ordering.
					point.index  = r;
					point.key    = table.getInt(r, indexCol);
					point.valueA = table.getInt(r, aCol);
					point.valueB = table.getInt(r, bCol);
					point.valueC = table.getInt(r, cCol);
					point.valueD = table.getInt(r, dCol);
					point.valueE = table.getInt(r, eCol);
					buckets.put(point, point.key);
					minKey = Math.min(minKey, point.key);
					maxKey = Math.max(maxKey, point.key);
				}
				catch (Exception ex) {
					throw ex;
				}
			}

			// Scans every integer from minKey to maxKey, so the cost follows the key span rather
			// than the row count; for example, keys 5, 2, 9 give selected in the order 2, 5, 9
			// after eight lookups.
			for (int i = minKey; i <= maxKey; ++i) {
				if (buckets.has(i)) {
					selected.add(buckets.get(i));
				}
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}

		return true;
	}


	/**
	 * minKey and maxKey keep their last values.
	 */
	public void clearAll() {
		try {
			selected.clear();
			buckets.clear();
			segments.clear();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


}
