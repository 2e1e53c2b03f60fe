/*
 * Holds a grid of TableStore cells laid over the survey area, each collecting rows for positions
 * that fall within a radius of its center. buildGrid lays out cell centers from the shot and
 * receiver table coordinate ranges and sets the radius, after which updateTraces feeds positions
 * into every cell in range. save and load persist the cell list to the file given at construction,
 * dropping empty cells on save. paint records each cell's screen position in its version and flags
 * fields, which exportNearest then compares against a pixel to copy the nearest cell's rows into
 * an ensemble as trace headers.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ReceiverGrid
implements Plottable
{
	/**
	 * Cell list shared by every method; emptied by clear and buildGrid, filled by buildGrid or
	 * load.
	 */
	protected ArrayList<TableStore> cells;
	protected String path;

	/**
	 * Set by exportNearest from the chosen cell: world center in selectedX/selectedY, screen
	 * position in selectedColumn/selectedRow.
	 */
	public double selectedX;
	public double selectedY;
	public int selectedColumn;
	public int selectedRow;

	protected double binSize; /* side length of each cell */
	protected double radius;
	/**
	 * Cached square of radius so updateTraces compares squared distances without a square root; it
	 * stays zero until buildGrid runs.
	 */
	protected double radiusSquared;
	public boolean modified;

	public ReceiverGrid(String filePath) {
		try {
			cells = new ArrayList<TableStore>();
			modified = false;
			path = filePath;
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}
	public void dispose() {
		try {
			// Calls loadFromTable on every cell; the cells remain in the list afterward.
			for (TableStore cell : cells)
			cell.loadFromTable();
			System.gc();
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}
	public void save() {
		try {
			RandomAccessFile file = new RandomAccessFile(path, strings[6]);
			int magic = 34553; /* 4 bytes: a magic number */
			int version = 1000; /* 4 bytes: file format version */

			/* find and remove any empty slots before saving */
			for (int i = cells.size() - 1; i >= 0; i--) {
				// Walking from the end means remove(i) only shifts elements already checked.
				TableStore cell = cells.get(i);
				// Empty cells are removed from the live list, not just the file, so the count
				// written next matches the cells written.
				if (cell.rowCount < 1)
				cells.remove(i);
			}

			// Header order is magic, version, then cell count, read back in the same order by
			// load.
			file.writeInt(magic);
			file.writeInt(version);
			if (version == 1000) {
				/* 4 bytes: number of cells */
				file.writeInt(cellCount());
				for (TableStore cell : cells)
				cell.writeTo(file);
			}
			file.close();
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}
	public void load() {
		try {
			// Clearing first keeps a reload from appending to existing cells; a missing file
			// leaves the grid empty.
			clear();
			/* if the file doesn't exist, there is nothing to load */
			if (!Tools_FileSystem.exists_file(path))
			return;
			RandomAccessFile file = new RandomAccessFile(path, strings[6]);
			int magic = file.readInt(); /* 4 bytes: a magic number */
			if (magic != 34553)
			throw new Exception(strings[9]);
			int version = file.readInt();  /* 4 bytes: file format version */
			// Any other version reads no cells and leaves the grid empty.
			if (version == 1000) {
				/* 4 bytes: number of cells */
				int count = file.readInt();
				for (int cellIndex = 0; cellIndex < count; ++cellIndex)
				cells.add(new TableStore(this, file));
			}
			file.close();
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}
	public boolean hasCells() {
		return (cells.size() > 0);
	}
	public int cellCount() {
		return cells.size();
	}
	public void resetAndSave() {
		try {
			// Saving an emptied grid writes only the header with a cell count of zero.
			clear();
			save();
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}
	public void clear() {
		try {
			System.out.println(strings[0]);
			// After this cellCount is zero and hasCells is false.
			cells.clear();
			System.gc();
			System.gc();
			System.gc();
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}
	public boolean exportNearest(Ensemble ensemble, int x, int y) {
		try {
			ensemble.clearTraces(false);
			TableStore closest = null;
			// Distance is Manhattan in screen pixels against the positions paint stored in version
			// and flags, so the result reflects the last paint; a cell 1000000 or more away is
			// never picked. Example: point (10,20) and cell at (13,16) give 3+4=7.
			int minDistance = 1000000;
			for (TableStore cell : cells) {
				// Cells with zero or one row are skipped here, though paint draws any cell with at
				// least one row.
				if (cell.rowCount <= 1)
				continue;
				int d = Math.abs(x - cell.version) + Math.abs(y - cell.flags);
				// Strict less-than keeps the earliest cell on a tie.
				if (d < minDistance) {
					minDistance = d;
					closest = cell;
				}
			}
			if (closest == null)
			return false;
			selectedX = closest.xOffset;
			selectedY = closest.yOffset;
			selectedColumn = closest.version;
			selectedRow = closest.flags;
			// Four header columns are registered under strings[2], two int and two float, matching
			// the per-row arrays copied below.
			int keyCol = ensemble.dictionary().addEntry(strings[2], strings[1], DataType.Int);
			int valueCol = ensemble.dictionary().addEntry(strings[2], strings[3], DataType.Int);
			int weightCol = ensemble.dictionary().addEntry(strings[2], strings[5], DataType.Float);
			int extraCol = ensemble.dictionary().addEntry(strings[2], strings[4], DataType.Float);
			// One trace per stored row, in row order, each carrying that row's key, value, weight
			// and extra.
			for(int receiverIndex = 0; receiverIndex < closest.rowCount; ++receiverIndex) {
				EnsembleTrace trace = ensemble.addTrace();
				trace.header().putInt(keyCol, closest.keys[receiverIndex]);
				trace.header().putInt(valueCol, closest.values[receiverIndex]);
				trace.header().putFloat(weightCol, closest.weights[receiverIndex]);
				trace.header().putFloat(extraCol, closest.extras[receiverIndex]);
			}
			AppContext.instance().showEnsemble(ensemble, true, true);
			return true;
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
		return false;
	}
	public void buildGrid(double gridSize, double gridRadius) {
		try {
			radius = gridRadius;
			radiusSquared = radius * radius;
			binSize = gridSize;
			cells.clear();
			Range_Double xr = new Range_Double();
			Range_Double yr = new Range_Double();
			AppContext.instance().shotTable().column_range(strings[7], xr);
			AppContext.instance().shotTable().column_range(strings[8], yr);
			AppContext.instance().receiverTable().column_range(strings[7], xr);
			AppContext.instance().receiverTable().column_range(strings[8], yr);
			// Centers start half a bin in and stop before the maximum; binSize must be positive
			// for the loops to end. Example: x range 0 to 100 with binSize 25 gives centers 12.5,
			// 37.5, 62.5, 87.5.
			for (double x = xr.rangeMin() + 0.5 * binSize; x < xr.rangeMax(); x += binSize) {
				for (double y = yr.rangeMin() + 0.5 * binSize; y < yr.rangeMax(); y += binSize) {
					TableStore cell = new TableStore(this, x, y);
					cells.add(cell);
				}
			}
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}
	/**
	 * Appends a row to every cell whose center lies strictly within radius of the position, so one
	 * position can land in several cells when radius exceeds half the bin size. After load alone
	 * radiusSquared is still zero and no cell matches.
	 */
	public void updateTraces(double xPosition, double yPosition, int key, int scalar, float weight, float r1Start) {
		try {
			double radiusCheck;
			for (TableStore cell : cells) {
				double dx, dy;
				dx = xPosition - cell.xOffset;
				dy = yPosition - cell.yOffset;
				radiusCheck = dx * dx + dy * dy;
				// The boundary is excluded: radius 10 gives radiusSquared 100, and dx=6, dy=8
				// gives exactly 100, so no row is added.
				if (radiusCheck < radiusSquared) {
					// row_increment supplies the new row index that the four column writes fill.
					int row = cell.table.row_increment();
					cell.table.putInt(row, cell.keyColumn, key);
					cell.table.putInt(row, cell.valueColumn, scalar);
					cell.table.putFloat(row, cell.weightColumn, weight);
					cell.table.putFloat(row, cell.extraColumn, r1Start);
				}
			}
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}

	/* ---------------------------------------------------------------------------------------
	 * drawing
	 * --------------------------------------------------------------------------------------- */

	@Override
	public boolean isLayerHidden(int dim) {
		// Never hidden and always at level 0, for every dimension.
		return false;
	}
	@Override
	public int getLevel(int dim) {
		return 0;
	}
	@Override
	public void expandRange(Range_Double range, int dim) {
	}
	@Override
	public void paint(PaintContext msg, int dim) {
		try {
			// Drawing happens only on pass 0.
			if (msg.pass != 0) return;
			DataView v = msg.dataView;
			Chart rt = msg.chart;
			Graphics2D g = msg.graphics;
			double xs = rt.scaleX();
			double xo = rt.offsetX();
			double ys = rt.scaleY();
			double yo = rt.offsetY();
			int r = 13;
			// Circle 13 pixels wide centered on the point: ro = 13/2 = 6 by integer division.
			int ro = r / 2;
			g.setColor(Color.magenta);

			for (TableStore cell : cells) {
				if (cell.rowCount <= 0)
				continue;
				// Maps world to pixels as offset + scale * coordinate; the result is kept in
				// version and flags for the hit test in exportNearest.
				cell.version = (int)(xo + xs * (cell.xOffset));
				cell.flags = (int)(yo + ys * (cell.yOffset));

				g.drawOval(cell.version - ro, cell.flags - ro, r, r);
			}
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}
	@Override
	public void expandRanges(Range_Double view_x_range, Range_Double view_y_range, int dim) {
		try {
			for (TableStore cell : cells) {
				// Only cells with rows widen the view, matching what paint draws.
				if (cell.rowCount <= 0) continue;
				view_x_range.expandRange(cell.xOffset);
				view_y_range.expandRange(cell.yOffset);
			}
		}
		catch (Exception ex){ExceptionMonitor.add(ex);}
	}

	/* -----------------------------------------------------------------------------
	 * static fields
	 * ----------------------------------------------------------------------------- */

	private static final String[] strings;

	/* strings are stored encoded and XOR-decoded with a 5-value repeating key */
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// Key cycles with character position: position 7 gives 7 % 5 = 2, so key 73.
				switch (pos % 5) {
					case 0:
						key = 1;
						break;
					case 1:
						key = 82;
						break;
					case 2:
						key = 73;
						break;
					case 3:
						key = 7;
						break;
					default:
						key = 25;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Results are interned and indexed by position, referenced throughout as strings[n].
			strings[index] = new String(chars).intern();
		}
	}
}
