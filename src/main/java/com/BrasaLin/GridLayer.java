package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Overlay layer that draws a red grid over the extent of two data series.
 * The grid lines are computed in grid coordinates, converted by the
 * {@link ScreenProjection} when the grid is built and mapped through the
 * current view transform on each paint call.
 */
public class GridLayer implements Plottable {

    protected int stepX = 1;
    protected int stepY = 1;

    protected int minX;
    protected int maxX;
    protected int minY;
    protected int maxY;

    /** Vertical grid lines, one per x step */
    protected ArrayList<Region2> gridLines = new ArrayList<Region2>();

    /** Horizontal grid lines, one per y step */
    protected ArrayList<ShapeData> segments = new ArrayList<ShapeData>();

    private static final String[] seriesKeys = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Creates the layer with the given steps, each at least 1, and builds the grid.
     */
    public GridLayer(int stepY, int stepX) {
        try {
            this.stepX = Math.max(1, stepX);
            this.stepY = Math.max(1, stepY);
            this.buildGrid();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Rebuilds the grid lines from the bounds of both series.
     *
     * <p>On exception: Logs error message via ErrorLog</p>
     */
    public void buildGrid() {
        try {
            segments.clear();
            gridLines.clear();

            maxX = Integer.MIN_VALUE;
            minX = Integer.MAX_VALUE;
            maxY = Integer.MIN_VALUE;
            minY = Integer.MAX_VALUE;

            loadSeries(seriesKeys[0]);
            loadSeries(seriesKeys[1]);

            // no points found, nothing to draw
            if (minX > maxX || minY > maxY)
                return;

            // first step multiple at or above the minimum; the middle of the range if it lies past the maximum
            int y = minY / stepY * stepY;
            while (y < minY)
                y += stepY;

            y = y <= maxY ? y : ((maxY + minY) / 2);

            while (y < maxY) {
                ShapeData l = new ShapeData();
                l.count = y;
                l.top = maxX;
                l.left = minX;
                segments.add(l);
                y += stepY;
            }

            int x = minX / stepX * stepX;
            while (x < minX)
                x += stepX;

            x = (x <= maxX ? x : ((maxX + minX) / 2));

            while (x < maxX) {
                Region2 p = new Region2();
                p.inlineEnd = maxY;
                p.inlineStart = minY;
                p.crossline = x;
                gridLines.add(p);
                x += stepX;
            }

            Grid3D_Conversion sp = AppContext.getInstance().gridConversion();

            for (ShapeData line : segments) {
                line.scaleX = sp.getWorldX(line.left, line.count);
                line.scaleY = sp.getWorldY(line.left, line.count);
                line.offsetX = sp.getWorldX(line.top, line.count);
                line.offsetY = sp.getWorldY(line.top, line.count);
            }

            for (Region2 p : gridLines) {
                p.startX = sp.getWorldX(p.crossline, p.inlineStart);
                p.startY = sp.getWorldY(p.crossline, p.inlineStart);
                p.endX = sp.getWorldX(p.crossline, p.inlineEnd);
                p.endY = sp.getWorldY(p.crossline, p.inlineEnd);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Widens the grid bounds by converting each observation of the series to
     * grid coordinates with the {@link ScreenProjection}.
     * The computed bounds are used by {@code buildGrid()} to lay out the lines.
     *
     * @param seriesName the series description/key
     *
     * <p>On exception: Logs error message via ErrorLog</p>
     */
    protected void loadSeries(String seriesName) {

        try {
            Grid3D_Conversion sp = AppContext.getInstance().gridConversion();

            String label = seriesKeys[3] + seriesName;

            Table_Abstract series = getDatabase().queryTable(
                seriesName,
                label,
                Pecos.MaxQueryRowCount);

            int xIndex = series.column_indexOfColumn(seriesKeys[4]);
            int yIndex = series.column_indexOfColumn(seriesKeys[2]);

            for (int i = 0; i < series.row_count(); i++) {
                double x = series.getDouble(i, xIndex);
                double y = series.getDouble(i, yIndex);
                sp.setWorldLocation(x, y);
                maxX = Math.max(maxX, sp.Inline);
                minX = Math.min(minX, sp.Inline);
                maxY = Math.max(maxY, sp.Crossline);
                minY = Math.min(minY, sp.Crossline);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * @return the database of the application context, or null on failure
     */
    protected DataSource2 getDatabase() {
        try {
            return AppContext.getInstance().getDataStore();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return null;
    }

    @Override
    public boolean isActive(int hitRadius) {
        return false;
    }

    @Override
    public int getPassCount(int hitRadius) {
        return 1;
    }

    @Override
    public void paint(PaintContext ctx, int hitRadius) {
        try {
            if (ctx.pass != 1) return;

            Chart v = ctx.chart;

            Graphics2D g = ctx.graphics;
            double zoom = v.getScaleX();
            double offsetX = v.getOffsetX();
            double zoomY = v.getScaleY();
            double offsetY = v.getOffsetY();

            g.setColor(Color.red);
            g.setStroke(StrokeStyles.mediumStroke);

            for (ShapeData line : segments) {
                int x1 = (int) (zoom * line.scaleX + offsetX);
                int y1 = (int) (zoomY * line.scaleY + offsetY);
                int x2 = (int) (zoom * line.offsetX + offsetX);
                int y2 = (int) (zoomY * line.offsetY + offsetY);
                g.drawLine(x1, y1, x2, y2);
            }

            for (Region2 p : gridLines) {
                int x1 = (int) (zoom * p.startX + offsetX);
                int y1 = (int) (zoomY * p.startY + offsetY);
                int x2 = (int) (zoom * p.endX + offsetX);
                int y2 = (int) (zoomY * p.endY + offsetY);
                g.drawLine(x1, y1, x2, y2);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void extentChanged(Range_Double mouseEvent, int hitRadius) {
    }

    @Override
    public void zoomChanged(Range_Double startEvent, Range_Double endEvent, int hitRadius) {
    }

    /** Reverses the XOR obfuscation of the string constants. */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
