/*
 * Lays a regular grid of circular bins over the shot and receiver extent, files each shot-receiver
 * record into every bin whose center lies within the radius of the receiver position, and saves
 * the bins to a binary file. buildBins must run before accumulate, since accumulate only walks the
 * existing bin list. As a plot layer it draws a circle for each non-empty bin and stores that
 * bin's screen position, which fillEnsemble then searches to copy the nearest bin's records into
 * an ensemble. Loops stop once ExceptionMonitor.a is nonzero, and exceptions go to
 * ExceptionMonitor.add instead of the caller.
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

public class OffsetBinner implements Plottable
{
    public boolean enabled = false;

    protected ArrayList<Bin> bins = new ArrayList<Bin>();
    protected String path;

    /**
     * Center of the bin last picked by fillEnsemble, in world and in pixel coordinates.
     */
    public double centerX, centerY;
    public int pixelX, pixelY;

    protected double binSize;

    protected double radius;
    /**
     * Kept with radius so accumulate can compare squared distances without a square root.
     */
    protected double radiusSquared;

    /**
     * Text constants used by fixed index: 0 and 1 name the columns whose ranges size the grid, 2
     * is the file mode, 3 the clear message, 4 the bad-tag message, and 5 to 9 the dictionary
     * names used by fillEnsemble.
     */
    private static final String[] strings = new String[10];

    static
    {
        // each entry is stored XOR-masked with a repeating five-value key
        final int[] key = {110, 103, 62, 84, 91};
        final String[] masked = {"", "", "", "", "", "", "", "", "", ""};
        for (int n = 0; n < masked.length; ++n)
        {
            char[] chars = masked[n].toCharArray();
            for (int k = 0; k < chars.length; ++k)
                chars[k] = (char) (chars[k] ^ key[k % 5]);
            strings[n] = new String(chars).intern();
        }
    }

    public OffsetBinner(String p_path)
    {
        try {
            path = p_path;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Calls finish on each bin but keeps them in the list, so binCount is unchanged afterwards.
     */
    public void releaseAll()
    {
        try {
            for (Bin bin : bins)
            {
                bin.finish();
                if (ExceptionMonitor.a != 0)
                    return;
            }
            System.gc();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void save()
    {
        try {
            RandomAccessFile file = new RandomAccessFile(path, strings[2]);

            // Header that load checks before reading any bins.
            int tag = 34553;
            int version = 1000;
            // drop empty bins before writing
            for (int i = bins.size() - 1; i >= 0; --i)
            {
                Bin curr = bins.get(i);
                if (ExceptionMonitor.a != 0)
                    break;
                // Removing while walking backwards leaves the indices of unvisited bins unchanged,
                // so none are skipped, and the count written below matches the bins written.
                if (curr.traceCount < 1)
                    bins.remove(i);
            }
            file.writeInt(tag);
            file.writeInt(version);

            if (ExceptionMonitor.a != 0) return;
            if (version == 1000)
            {
                file.writeInt(binCount());
                for (Bin bin : bins) {
                    bin.write(file);
                    if (ExceptionMonitor.a != 0) return;
                }
            }
            file.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void load()
    {
        try {
            // Clearing first means a missing file, a bad tag or an unknown version all leave no
            // bins.
            clear();
            if (!Tools_FileSystem.exists_file(path)) return;
            RandomAccessFile file = new RandomAccessFile(path, strings[2]);

            int tag = file.readInt();
            if (ExceptionMonitor.a != 0) return;
            if (tag != 34553)
                throw new Exception(strings[4]);
            int version = file.readInt();
            // Only version 1000 is understood; any other version reads nothing past the header.
            if (version == 1000)
            {
                int count = file.readInt();
                for (int i = 0; i < count; ++i)
                {
                    // Each Bin reads its own record from the current file position, so bins come
                    // back in the order save wrote them.
                    bins.add(new Bin(this, file));
                    if (ExceptionMonitor.a != 0) return;
                }
            }
            file.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public boolean hasBins()
    {
        return (bins.size() > 0) != false;
    }

    public int binCount()
    {
        return bins.size();
    }

    public void reset()
    {
        try {
            // Clearing and then saving leaves a file whose header is followed by a bin count of
            // zero.
            clear();
            save();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    public void clear()
    {
        try {
            System.out.println(strings[3]);
            bins.clear();
            System.gc();
            System.gc();
            System.gc();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public boolean fillEnsemble(Ensemble p_into, int p_x, int p_y)
    {
        try {
            p_into.clearTraces(false);
            Bin best = null;
            Iterator<Bin> iter = bins.iterator();
            // The starting distance is a cutoff: a bin one million or more pixels away is never
            // chosen.
            int bestDelta = 1000000;
            while (iter.hasNext())
            {
                Bin curr = iter.next();
                if (ExceptionMonitor.a != 0)
                    break;
                // Only bins holding at least two traces are candidates.
                if ((curr.traceCount > 1) == false)
                    continue;
                // Manhattan pixel distance from the pixelX and pixelY that paint stores on each
                // bin; a click at (10,10) and a bin at (13,14) give 3 + 4 = 7. The strict
                // comparison keeps the earlier bin on a tie.
                int currDelta = Math.abs(p_x - curr.pixelX) + Math.abs(p_y - curr.pixelY);
                if (currDelta < bestDelta)
                {
                    bestDelta = currDelta;
                    best = curr;
                }
            }
            if (best == null) return false;
            centerX = best.x;
            centerY = best.y;
            pixelX = best.pixelX;
            pixelY = best.pixelY;
            // Four header fields are registered, integers for tracesX and tracesY and floats for
            // depths and thicknesses, and their codes are reused for every trace.
            int sourceCode  = p_into.dictionary().addEntry(strings[9], strings[7], DataType.Int);
            int targetCode  = p_into.dictionary().addEntry(strings[9], strings[8], DataType.Int);
            int xCode = p_into.dictionary().addEntry(strings[9], strings[5], DataType.Float);
            int yCode = p_into.dictionary().addEntry(strings[9], strings[6], DataType.Float);
            for (int i = 0; i < best.traceCount; ++i)
            {
                EnsembleTrace trace = p_into.addTrace();
                trace.header().putInt(sourceCode, best.tracesX[i]);
                trace.header().putInt(targetCode, best.tracesY[i]);
                trace.header().putFloat(xCode, best.depths[i]);
                trace.header().putFloat(yCode, best.thicknesses[i]);
                // A flagged error here returns true with a partly filled ensemble that is never
                // shown.
                if (ExceptionMonitor.a != 0)
                    return true;
            }
            AppContext.instance().showEnsemble(p_into, true, true);
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    public void buildBins(double p_binSize, double p_radius)
    {
        try {
            radius = p_radius;
            radiusSquared = radius * radius;
            binSize = p_binSize;
            // Rebuilding discards all earlier bins and their records.
            bins.clear();
            Range_Double rangeX = new Range_Double();
            Range_Double rangeY = new Range_Double();
            // The same two range objects receive both the shot and the receiver columns, so the
            // grid covers whatever extent the four calls leave in them.
            AppContext.instance().shotTable().column_range(strings[0], rangeX);
            AppContext.instance().shotTable().column_range(strings[1], rangeY);
            AppContext.instance().receiverTable().column_range(strings[0], rangeX);
            AppContext.instance().receiverTable().column_range(strings[1], rangeY);

            // Centers start half a bin in from each minimum and stop before the maximum; a minimum
            // of 0, maximum of 100 and bin size of 25 give centers 12.5, 37.5, 62.5 and 87.5.
            for (double x = rangeX.rangeMin() + 0.5 * binSize; x < rangeX.rangeMax(); x += binSize) {
                for (double y = rangeY.rangeMin() + 0.5 * binSize; y < rangeY.rangeMax(); y += binSize) {
                    Bin bin = new Bin(this, x, y);
                    bins.add(bin);
                    if (ExceptionMonitor.a != 0)
                        break;
                }
                // An error breaks the inner loop, and this check then stops further columns.
                if (ExceptionMonitor.a != 0)
                    return;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void accumulate(double p_receiverX, double p_receiverY, int p_shotId, int p_receiverId,
                           float p_shotValue, float p_receiverValue)
    {
        try {
            for (Bin bin : bins)
            {
                double offsetX = p_receiverX - bin.x;
                double offsetY = p_receiverY - bin.y;

                // Only strictly inside the radius counts: with radius 10, offsets of 6 and 8 give
                // 36 + 64 = 100, not less than 100, so that bin is skipped. Centers are binSize
                // apart, so a radius above half the bin size lets one record land in several bins.
                if (Double.compare(offsetX * offsetX + offsetY * offsetY, radiusSquared) < 0)
                {
                    // Each accepted record gets a new row in that bin's table.
                    int row = bin.table.row_increment();
                    bin.table.putInt(row, bin.columnX, p_shotId);
                    bin.table.putInt(row, bin.columnY, p_receiverId);
                    bin.table.putFloat(row, bin.columnDepth, p_shotValue);
                    bin.table.putFloat(row, bin.columnThickness, p_receiverValue);
                }
                if (ExceptionMonitor.a != 0)
                    break;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * The layer is reported invisible at every zoom level and has no items to size.
     */
    @Override
    public boolean isVisible(int p_zoomLevel) {return false;}
    @Override
    public int sizeAt(int p_i)
    {
        return 0;
    }

    @Override
    public void paint(PaintContext p_context, int p_i)
    {
        try {
            // Drawing happens only on the first pass.
            if (p_context.pass != 0) return;
        Chart xform = p_context.chart;
        Graphics2D graphics = p_context.graphics;
        double scaleX = xform.scaleX();
        double originX = xform.offsetX();
        double scaleY = xform.scaleY();
        double originY = xform.offsetY();
        // Circles are 13 pixels wide and start 6 pixels before the bin's position.
        final int kSize = 13;
        final int kHalf = kSize / 2;
        graphics.setColor(Color.magenta);
        for (Bin bin : bins)
        {
            if ((bin.traceCount > 0) == false)
                continue;
            // Screen positions are stored on the bin because fillEnsemble's nearest-bin search
            // reads them.
            bin.pixelX = (int) (scaleX * bin.x + originX);
            bin.pixelY = (int) (scaleY * bin.y + originY);
            graphics.drawOval(bin.pixelX - kHalf, bin.pixelY - kHalf, kSize, kSize);
            if (ExceptionMonitor.a != 0)
                break;
        }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void expandRanges(Range_Double p_rangeX, Range_Double p_rangeY, int p_i)
    {
        try {
            for (Bin bin : bins)
            {
                // Empty bins are skipped so the extent covers only bins with traces.
                if (true == (bin.traceCount > 0))
                {
                    p_rangeX.expandRange(bin.x);
                    p_rangeY.expandRange(bin.y);
                }
                if (ExceptionMonitor.a != 0)
                    break;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void expandRange(Range_Double p_range, int p_start) {}
    @Override
    public void onAttach(PaintContext p_context) {}}
