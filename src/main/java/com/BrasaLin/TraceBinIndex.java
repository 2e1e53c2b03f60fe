/*
 * Keeps a list of spatial bins laid on a regular grid over the shot and receiver coordinate
 * extent. Each bin collects the inline, crossline, value and weight of samples that fall within a
 * search radius of its centre. buildGrid must run before insertSample, because sampling only
 * touches bins that already exist and uses the radius set there. save and load store the bins in
 * one file behind a fixed magic number and version, and save drops empty bins first. paint stores
 * each bin's screen position on the bin, and addTraces uses it to pick a bin and copy its samples
 * into an ensemble as trace headers. Exceptions are passed to ExceptionMonitor rather than thrown.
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

public class TraceBinIndex implements Plottable {

    /**
     * Bins in grid order. buildGrid and load rebuild the list, clearBins empties it, and save
     * removes bins with a zero count.
     */
    protected ArrayList<VolumeField> volumeFields = new ArrayList<VolumeField>();
    /**
     * The single file used by both save and load; only the constructor sets it.
     */
    protected String filePath;
    /**
     * addTraces fills these from the chosen bin: selectedX and selectedY from its origin,
     * selectedInline and selectedCrossline from its sizeX and sizeY. They stay unchanged when no
     * bin qualifies.
     */
    public double selectedX;
    public double selectedY;
    public int selectedInline;
    public int selectedCrossline;

    protected double binSize;
    protected double searchRadius;   // bins within this distance of a sample location will be updated.
    /**
     * buildGrid keeps this as the square of searchRadius, so insertSample can compare squared
     * distances without taking a square root.
     */
    protected double searchRadiusSquared;

    /**
     * Diameter in pixels of each bin circle drawn by paint.
     */
    private static final int EMPTY_POINT_SIZE = 13;

    public boolean modified = false;

    /**
     * Only records the path; the file is not touched until load or save is called.
     */
    public TraceBinIndex(String filePath) {
        try {
            this.filePath = filePath;

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Calls copyFromTable on every bin, then requests a garbage collection; the bins themselves
     * stay in the list.
     */
    public void releaseMemory() {
        try {
            for (VolumeField volumeField : volumeFields) volumeField.copyFromTable();
            System.gc();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // Save the table data to a table file.
    public void save() {
        try {
            // Opened with the same mode string that load uses, and written from the start of the
            // file.
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, strings[1]);
            // Remove any field with zero counts
            for (int i = volumeFields.size() - 1; i >= 0; i--) {
                VolumeField volumeField = volumeFields.get(i);
                if (volumeField.count < 1) volumeFields.remove(i);
            }
            // load rejects any file whose first int differs from this value, and it reads bins
            // only for this version.
            int magic = 34553;
            int version = 1000;
            randomAccessFile.writeInt(magic);
            randomAccessFile.writeInt(version);
            if (version == 1000) {
                // Counted after the pruning above, so the stored count matches the number of bins
                // written next.
                int numFields = getBinCount();
                randomAccessFile.writeInt(numFields);
                for (VolumeField volumeField : volumeFields)
                    volumeField.save(randomAccessFile);
            }
            randomAccessFile.close();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // Load the table from the file.
    public void load() {
        try {
            // Clearing comes first, so a missing file leaves the index with no bins rather than
            // stale ones.
            clearBins();
            if (!Tools_FileSystem.exists_file(filePath)) return;
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, strings[1]);
            int magic = randomAccessFile.readInt();
            int version;
            // A wrong magic number goes to the catch below before any bin is read.
            if (magic != 34553) throw new Exception(strings[9]);
            else version = randomAccessFile.readInt();
            // For any other version no bins are read, but the file is still closed.
            if (version == 1000) {
                int numFields = randomAccessFile.readInt();
                for (int i = 0; i < numFields; i++) {
                    // Each VolumeField reads its own record, so the file position moves forward
                    // bin by bin in the order save wrote them.
                    VolumeField volumeField = new VolumeField(this, randomAccessFile);
                    volumeFields.add(volumeField);
                }
            }
            randomAccessFile.close();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public boolean hasBins() {
        return volumeFields.size() > 0;

    }

    public int getBinCount() {
        return volumeFields.size();

    }

    // Clear the trace bins and save the (now empty) table to the file.
    public void clearAndSave() {
        try {
            // After this, load reads a bin count of zero from the file.
            clearBins();
            save();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void clearBins() {
        try {
            System.out.println(strings[0]);
            volumeFields.clear();
            System.gc();
            System.gc();
            System.gc();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // Add the traces of the bin nearest to the given inline and crossline to the given ensemble.
    // Return true if traces were added.
    public boolean addTraces(Ensemble ensemble, int inline, int crossline) {
        try {
            // Cleared before the search, so the ensemble is left empty whenever false is returned.
            ensemble.clearTraces(false);
            VolumeField selectedField = null;
			// Find closest bin for the given inline and crossline
            int minDist = 1000000;
            for (VolumeField volumeField : volumeFields) {
                // Bins with one sample or none are skipped, so a chosen bin holds at least two.
                if (volumeField.count <= 1) continue;
                int inlineDist = Math.abs(inline - volumeField.sizeX);
                int crosslineDist = Math.abs(crossline - volumeField.sizeY);
                int totalDist = inlineDist + crosslineDist;
                if (totalDist < minDist) {
                    minDist = totalDist;
                    selectedField = volumeField;
                }
            }
            if (selectedField == null) return false;
            selectedX = selectedField.originX;
            selectedY = selectedField.originY;
            selectedInline = selectedField.sizeX;
            selectedCrossline = selectedField.sizeY;
			// Add the header columns to the ensemble.
            int inlineColumn = ensemble.dictionary().addEntry(strings[2], strings[4], DataType.Int);
            int crosslineColumn = ensemble.dictionary().addEntry(strings[2], strings[6], DataType.Int);
            int valueColumn = ensemble.dictionary().addEntry(strings[2], strings[3], DataType.Float);
            int weightColumn = ensemble.dictionary().addEntry(strings[2], strings[5], DataType.Float);
			// Assign the table values to the traces.
            for (int r = 0; r < selectedField.count; r++) {
                EnsembleTrace trace = ensemble.addTrace();
                trace.header().putInt(inlineColumn, selectedField.cellXs[r]);
                trace.header().putInt(crosslineColumn, selectedField.cellYs[r]);
                trace.header().putFloat(valueColumn, selectedField.values[r]);
                trace.header().putFloat(weightColumn, selectedField.weights[r]);
            }
            AppContext.instance().refreshEnsemble(ensemble, true, true);
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return false;
    }

    // Build an empty grid with given bin size and search radius.
    public void buildGrid(double binSize, double searchRadius) {
        try {
            this.searchRadius = searchRadius;
            this.searchRadiusSquared = searchRadius * searchRadius;
            this.binSize = binSize;
            // Existing bins and their samples are discarded before the new grid is laid.
            volumeFields.clear();

            Range_Double xRange = new Range_Double();
            Range_Double yRange = new Range_Double();
            // Both the shot and receiver tables expand the same two ranges, so the grid covers the
            // union of their extents.
            AppContext.instance().shotTable().column_range(strings[7], xRange);
            AppContext.instance().shotTable().column_range(strings[8], yRange);
            AppContext.instance().receiverTable().column_range(strings[7], xRange);
            AppContext.instance().receiverTable().column_range(strings[8], yRange);

            // Bin centres start half a bin inside the minimum and stop before the maximum. For x
            // from 0 to 100 with binSize 40, the centres are 20 and 60, since 100 is not below
            // 100.
            for (double x = xRange.rangeMin() + 0.5 * binSize; x < xRange.rangeMax(); x += binSize)
                for (double y = yRange.rangeMin() + 0.5 * binSize; y < yRange.rangeMax(); y += binSize) {
                    // Each bin starts empty, centred at (x, y).
                    VolumeField volumeField = new VolumeField(this, x, y);
                    volumeFields.add(volumeField);
                }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // Add the inline, crossline, value and weight to all bins which are within the search radius
    // of the given point.
    public void insertSample(double x, double y, int inline, int xline, float value, float weight) {
        try {
            for (VolumeField volumeField : volumeFields) {
                double offsetX = x - volumeField.originX;
                double offsetY = y - volumeField.originY;
                // The squared distance is compared strictly. With radius 10 (squared 100), a
                // sample offset by (6, 8) lies at 100 and is skipped, while (6, 7) at 85 is kept.
                // A sample lands in several bins when the radius exceeds half the bin spacing.
                if (!(offsetX * offsetX + offsetY * offsetY < searchRadiusSquared)) continue;
                // Appends a new row to this bin's table for the sample and fills it through the
                // bin's own column indices.
                int row = volumeField.table.row_increment();
                volumeField.table.putInt(row, volumeField.cellXColumn, inline);
                volumeField.table.putInt(row, volumeField.cellYColumn, xline);
                volumeField.table.putFloat(row, volumeField.valueColumn, value);
                volumeField.table.putFloat(row, volumeField.weightColumn, weight);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public boolean isLayerHidden(int paletteIndex) {
        // Every palette index is reported visible.
        return false;
    }

    @Override
    public int getLevel(int paletteIndex) {
        // Every palette index maps to level 0.
        return 0;
    }

    @Override
    public void paint(PaintContext draw, int zOrder) {
        try {
            // Draws only during pass 0; other passes add nothing.
            if (draw.pass != 0) return;
            DataView viewer = draw.dataView;
            Chart transform = draw.chart;
            Graphics2D graphics = draw.graphics;
            double xScale = transform.scaleX();
            double xOffset = transform.offsetX();
            double yScale = transform.scaleY();
            double yOffset = transform.offsetY();
            // offset is half the diameter rounded down (13 / 2 = 6), which centres each circle on
            // its bin's screen point.
            int size = EMPTY_POINT_SIZE;
            int offset = size / 2;
            graphics.setColor(Color.magenta);
            // Store the screen position of each non-empty bin and draw it as a circle.
            for (VolumeField volumeField : volumeFields) {
                // Bins with no samples are neither drawn nor given a new screen position.
                if (volumeField.count <= 0) continue;
                // Maps world to screen as scale times origin plus offset, truncated toward zero by
                // the int cast. The result overwrites sizeX and sizeY, which addTraces later
                // compares with the requested inline and crossline.
                volumeField.sizeX = (int) (xScale * volumeField.originX + xOffset);
                volumeField.sizeY = (int) (yScale * volumeField.originY + yOffset);
                graphics.drawOval(volumeField.sizeX - offset, volumeField.sizeY - offset, size, size);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void expandRanges(Range_Double inlineRange, Range_Double crosslineRange, int zOrder) {
        try {
            for (VolumeField volumeField : volumeFields) {
                // Only non-empty bins widen the ranges, matching what paint draws; originX feeds
                // the first range and originY the second.
                if (volumeField.count <= 0) continue;
                inlineRange.expandRange(volumeField.originX);
                crosslineRange.expandRange(volumeField.originY);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Adds nothing to the single range.
     */
    @Override
    public void expandRange(Range_Double range, int zOrder) {
    }

    /**
     * Ten entries, indices 0 to 9, filled once by the static block below. The methods above use
     * them for printed and exception messages, the file mode and the header column arguments.
     */
    private static final String[] strings;
    static {
        String[] obfStrings = new String[10];
        String[] __parts = obfStrings;
        int __part_idx = 0;
        String __part_accum = "";
        int __deobfState = -1;
        // Each pass stores the current result at __part_idx and moves to the next state. The
        // default branch handles the first pass (index 0), and state 8 stores index 9 and leaves
        // the loop.
        while (true) {
            char[] __chars = __part_accum.toCharArray();
            for (int __c = 0; __c < __chars.length; __c++) {
                int __k;
                switch (__c % 5) {
                    case 0: __k = 55; break;
                    case 1: __k = 10; break;
                    case 2: __k = 82; break;
                    case 3: __k = 67; break;
                    default: __k = 78; break;
                }
                __chars[__c] = (char)(__chars[__c] ^ __k);
            }
            String __part_result = new String(__chars).intern();
            switch (__deobfState) {
                case 0: __parts[__part_idx] = __part_result; __parts = obfStrings; __part_idx = 2; __part_accum = ""; __deobfState = 1; continue;
                case 1: __parts[__part_idx] = __part_result; __parts = obfStrings; __part_idx = 3; __part_accum = ""; __deobfState = 2; continue;
                case 2: __parts[__part_idx] = __part_result; __parts = obfStrings; __part_idx = 4; __part_accum = ""; __deobfState = 3; continue;
                case 3: __parts[__part_idx] = __part_result; __parts = obfStrings; __part_idx = 5; __part_accum = ""; __deobfState = 4; continue;
                case 4: __parts[__part_idx] = __part_result; __parts = obfStrings; __part_idx = 6; __part_accum = ""; __deobfState = 5; continue;
                case 5: __parts[__part_idx] = __part_result; __parts = obfStrings; __part_idx = 7; __part_accum = ""; __deobfState = 6; continue;
                case 6: __parts[__part_idx] = __part_result; __parts = obfStrings; __part_idx = 8; __part_accum = ""; __deobfState = 7; continue;
                case 7: __parts[__part_idx] = __part_result; __parts = obfStrings; __part_idx = 9; __part_accum = ""; __deobfState = 8; continue;
                case 8: __parts[__part_idx] = __part_result; break;
                default: __parts[__part_idx] = __part_result; __parts = obfStrings; __part_idx = 1; __part_accum = ""; __deobfState = 0; continue;
            }
            break;
        }
        strings = obfStrings;
    }
}
