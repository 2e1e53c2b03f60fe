/*
 * Lays a regular grid of sample points over the survey area and gathers, for each point, rows of
 * channel, mode, size and weight from positions that fall within a radius of it. buildGrid must
 * run first, because it creates the cells and sets the radius that recordNearby tests against.
 * After that, recordNearby fills the cells, saveToFile and loadFromFile store them behind a
 * magic-number and version header, and exportToEnsemble copies one chosen cell's rows into an
 * ensemble and displays it. As a Plottable it draws the non-empty cells and widens the plot ranges
 * around them. Most methods report exceptions to ExceptionMonitor instead of throwing them.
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
import java.util.Iterator;

public class TraceGrid implements Plottable {
    /**
     * The cells in the order buildGrid or loadFromFile created them; saveToFile writes them in
     * this order.
     */
    protected ArrayList<GridCell> entries = new ArrayList<>();
    protected String filePath;
    /**
     * centerX, centerY, sliceX and sliceY are copied from the cell that exportToEnsemble last
     * picked.
     */
    public double centerX;
    public double centerY;
    public int sliceX;
    public int sliceY;
    protected double spacing;
    protected double radius;
    /**
     * Cached by buildGrid so recordNearby can compare squared distances without a square root; it
     * is zero until then, so no point counts as nearby.
     */
    protected double radiusSquared;
    public boolean dirty = false;

    /**
     * Only stores the path; the file is not touched until loadFromFile or saveToFile runs.
     */
    public TraceGrid(String filePath) {
        try {
            this.filePath = filePath;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void releaseEntries() {
        try {
            Iterator iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                GridCell cell = (GridCell)iterator.next();
                cell.copyFromTable();
            }

            // This only asks the JVM to collect garbage; it does not force a collection.
            System.gc();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public void saveToFile() {
        try {
            RandomAccessFile file = new RandomAccessFile(this.filePath, lookupStrings[5]);

            int save_version;
            // Walks backwards so that removing an empty cell does not shift the indices still to
            // be visited.
            for(save_version = this.entries.size() - 1; save_version >= 0; --save_version) {
                GridCell cell = this.entries.get(save_version);

                try {
                    if (cell.rowCount < 1) {
                        this.entries.remove(save_version);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            // header: magic number, then format version
            save_version = 1000;
            file.writeInt(34553);
            file.writeInt(save_version);
            if (save_version == 1000) {
                // The count is taken after pruning, so it matches the number of cells written
                // below.
                file.writeInt(this.getEntryCount());
                Iterator iterator = this.entries.iterator();

                while(iterator.hasNext()) {
                    GridCell cell = (GridCell)iterator.next();

                    try {
                        cell.writeTo(file);
                    } catch (Exception e) {
                        throw e;
                    }
                }
            }

            file.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public void loadFromFile() {
        try {
            // Clearing first means a missing or rejected file leaves the grid empty rather than
            // holding stale cells.
            this.clearEntries();
            if (!Tools_FileSystem.exists_file(this.filePath)) {
                return;
            }

            RandomAccessFile file = new RandomAccessFile(this.filePath, lookupStrings[5]);
            int magic = file.readInt();

            try {
                if (magic != 34553) {
                    // The outer catch reports a bad magic number, so loading stops without reading
                    // any cells.
                    throw new Exception(lookupStrings[8]);
                }
            } catch (Exception e) {
                throw e;
            }

            int version = file.readInt();

            // For any other version no cells are read and the grid stays empty.
            if (version == 1000) {
                for(int count = file.readInt(); count > 0; --count) {
                    try {
                        // Each GridCell reads its own record from the stream, so the field order
                        // must match what writeTo produces.
                        this.entries.add(new GridCell(this, file));
                    } catch (Exception e) {
                        throw e;
                    }
                }
            }

            file.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public boolean hasEntries() {
        return this.entries.size() > 0;
    }

    public int getEntryCount() {
        return this.entries.size();
    }

    /**
     * The saved file then holds only the header and a zero count, so a later load yields an empty
     * grid.
     */
    public void resetAndSave() {
        try {
            this.clearEntries();
            this.saveToFile();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public void clearEntries() {
        try {
            System.out.println(lookupStrings[9]);
            this.entries.clear();
            System.gc();
            System.gc();
            System.gc();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public boolean exportToEnsemble(Ensemble ensemble, int channel, int mode) {
        try {
            // The ensemble is cleared before any search, so it stays empty when false is returned.
            ensemble.clearTraces(false);
            GridCell bestCell = null;
            // A cell whose distance is 1000000 or more is never picked.
            int bestDistance = 1000000;
            Iterator iterator = this.entries.iterator();

            int r;
            do {
                if (!iterator.hasNext()) {
                    if (bestCell == null) {
                        return false;
                    }

                    // The exit branch of the scan: once every cell has been checked, the best one
                    // is recorded and its rows are copied out.
                    this.centerX = bestCell.originX;
                    this.centerY = bestCell.originY;
                    this.sliceX = bestCell.channel;
                    this.sliceY = bestCell.mode;
                    // The four header columns are registered once, and their returned indices are
                    // reused for every trace.
                    int chColumn = ensemble.dictionary().addEntry(lookupStrings[2], lookupStrings[0], DataType.Int);
                    int mdColumn = ensemble.dictionary().addEntry(lookupStrings[2], lookupStrings[4], DataType.Int);
                    int szColumn = ensemble.dictionary().addEntry(lookupStrings[2], lookupStrings[3], DataType.Float);
                    int wtColumn = ensemble.dictionary().addEntry(lookupStrings[2], lookupStrings[1], DataType.Float);
                    r = 0;

                    // Adds one trace per stored row, with that row's four values as header fields.
                    while(true) {
                        if (r >= bestCell.rowCount) {
                            AppContext.getInstance().displayEnsemble(ensemble, true, true);
                            return true;
                        }

                        EnsembleTrace trace = ensemble.addTrace();

                        try {
                            trace.header().putInt(chColumn, bestCell.xs[r]);
                            trace.header().putInt(mdColumn, bestCell.ys[r]);
                            trace.header().putFloat(szColumn, bestCell.sizes[r]);
                            trace.header().putFloat(wtColumn, bestCell.weights[r]);
                        } catch (Exception e) {
                            throw e;
                        }

                        ++r;
                    }
                }

                GridCell cell = (GridCell)iterator.next();

                try {
                    // Cells with one row or none are skipped, so a cell needs at least two rows to
                    // be exported.
                    if (cell.rowCount <= 1) {
                        continue;
                    }

                    // Manhattan distance between the requested channel and mode and the cell's
                    // values; the strict comparison keeps the earlier cell on ties. For a request
                    // (10,5), a cell at (12,5) and a later one at (9,6) both score 2, so the first
                    // stays chosen.
                    r = Math.abs(channel - cell.channel);
                    int s = Math.abs(mode - cell.mode);
                    int d = r + s;
                    if (d < bestDistance) {
                        bestDistance = d;
                        bestCell = cell;
                    }
                } catch (Exception e) {
                    throw e;
                }
            } while(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    public void buildGrid(double spacing, double radius) {
        try {
            this.radius = radius;
            this.radiusSquared = radius * radius;
            this.spacing = spacing;
            this.entries.clear();
            Range_Double xRange = new Range_Double();
            Range_Double yRange = new Range_Double();
            // The shot and receiver ranges build up in the same two Range_Double objects, so the
            // grid covers both tables together.
            AppContext.getInstance().shotTable().column_range(lookupStrings[7], xRange);
            AppContext.getInstance().shotTable().column_range(lookupStrings[6], yRange);
            AppContext.getInstance().receiverTable().column_range(lookupStrings[7], xRange);
            AppContext.getInstance().receiverTable().column_range(lookupStrings[6], yRange);

            // Centres start half a spacing in from the minimum and stop before the maximum. For x
            // from 0 to 100 with spacing 20 this gives 10, 30, 50, 70 and 90. Spacing must be
            // positive for these loops to end.
            for(double x = xRange.rangeMin() + 0.5D * this.spacing; x < xRange.rangeMax(); x += this.spacing) {
                for(double y = yRange.rangeMin() + 0.5D * this.spacing; y < yRange.rangeMax(); y += this.spacing) {
                    GridCell cell = new GridCell(this, x, y);
                    this.entries.add(cell);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Appends one row to every cell whose centre lies strictly within the radius, so a point can
     * land in several cells when the radius is more than half the spacing. With radius 15, centre
     * (10,10) and point (20,20), the squared distance is 200, which is below 225, so the point is
     * recorded.
     */
    public void recordNearby(double x, double y, int channel, int mode, float size, float weight) {
        try {
            Iterator iterator = this.entries.iterator();

            while(true) {
                while(true) {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    GridCell cell = (GridCell)iterator.next();
                    double dx = x - cell.originX;
                    double dy = y - cell.originY;

                    int row;
                    try {
                        // A point exactly on the circle is excluded.
                        if (dx * dx + dy * dy >= this.radiusSquared) {
                            continue;
                        }

                        row = cell.table.row_increment();
                    } catch (Exception e) {
                        throw e;
                    }

                    cell.table.putInt(row, cell.xColumn, channel);
                    cell.table.putInt(row, cell.yColumn, mode);
                    cell.table.putFloat(row, cell.sizeColumn, size);
                    cell.table.putFloat(row, cell.weightColumn, weight);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public boolean isLayerHidden(int mode) {
        return false;
    }

    @Override
    public int getLevel(int mode) {
        return 0;
    }

    @Override
    public void onAttach(PaintContext p) {
    }

    @Override
    public void paint(PaintContext p, int mode) {
        try {
            // Drawing only happens in pass 0; other passes draw nothing.
            if (p.pass == 0) {
                DataView axis = p.dataView;
                Chart settings = p.chart;
                Graphics2D g = p.graphics;
                double sc_a = settings.scaleX();
                double sc_b = settings.offsetX();
                double sc_c = settings.scaleY();
                double sc_d = settings.offsetY();
                int squareRadius = 13;
                // Integer division gives 6, so the 13-pixel circle is centred on the cell's screen
                // position.
                int sr = squareRadius / 2;
                g.setColor(Color.magenta);
                Iterator iterator = this.entries.iterator();

                while(iterator.hasNext()) {
                    GridCell cell = (GridCell)iterator.next();
                    if (cell.rowCount > 0) {
                        // Maps world coordinates to pixels as scale times value plus offset, and
                        // stores the result in the cell's channel and mode, which exportToEnsemble
                        // compares against. With scale 2, offset 5 and originX 10, x is 25 and the
                        // circle spans 19 to 32.
                        cell.channel = (int)(sc_a * cell.originX + sc_b);
                        cell.mode = (int)(sc_c * cell.originY + sc_d);
                        g.drawOval(cell.channel - sr, cell.mode - sr, squareRadius, squareRadius);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void expandRanges(Range_Double xRange, Range_Double yRange, int mode) {
        try {
            Iterator iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                GridCell cell = (GridCell)iterator.next();
                // Only cells that hold rows widen the ranges, so empty grid points do not stretch
                // the axes.
                if (cell.rowCount > 0) {
                    xRange.expandRange(cell.originX);
                    yRange.expandRange(cell.originY);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void expandRange(Range_Double dstRange, int mode) {
    }

    /**
     * Built once when the class loads. Methods read it by fixed index for the file open mode, the
     * load error message, the dictionary group and entry names, and the table column names.
     */
    private static final String[] lookupStrings = decodeStrings(new String[]{"", "", "", "", "", "", "", "", "", ""});

    // Each character is XOR-ed with a repeating five-value key.
    private static String[] decodeStrings(String[] encoded) {
        int[] key = {79, 127, 14, 45, 109};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // The key position restarts at zero for each string.
                chars[k] = (char) (chars[k] ^ key[k % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }
}
