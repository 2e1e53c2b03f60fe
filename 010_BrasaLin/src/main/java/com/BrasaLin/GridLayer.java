package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import com.ChangeEvent2;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.ScreenProjection;
import com.Series;

/**
 * Overlay layer that draws a red grid over the extent of two data series.
 * The grid lines are computed in grid coordinates, converted by the
 * {@link ScreenProjection} when the grid is built and mapped through the
 * current view transform on each paint call.
 */
public class GridLayer implements Drawable {

    protected int stepX = 1;
    protected int stepY = 1;

    protected int minX;
    protected int maxX;
    protected int minY;
    protected int maxY;

    /** Vertical grid lines, one per x step */
    protected ArrayList<ParameterSet> gridLines = new ArrayList<ParameterSet>();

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
                ParameterSet p = new ParameterSet();
                p.index = maxY;
                p.kind = minY;
                p.count = x;
                gridLines.add(p);
                x += stepX;
            }

            ScreenProjection sp = AppContext.getInstance().getProjection();

            for (ShapeData line : segments) {
                line.scaleX = sp.xAt(line.left, line.count);
                line.scaleY = sp.yAt(line.left, line.count);
                line.offsetX = sp.xAt(line.top, line.count);
                line.offsetY = sp.yAt(line.top, line.count);
            }

            for (ParameterSet p : gridLines) {
                p.minValue = sp.xAt(p.count, p.kind);
                p.maxValue = sp.yAt(p.count, p.kind);
                p.step = sp.xAt(p.count, p.index);
                p.scale = sp.yAt(p.count, p.index);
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
            ScreenProjection sp = AppContext.getInstance().getProjection();

            String label = seriesKeys[3] + seriesName;

            Series series = getDatabase().addColumn(
                seriesName,
                label,
                Pecos.B);

            int xIndex = series.columnIndex(seriesKeys[4]);
            int yIndex = series.columnIndex(seriesKeys[2]);

            for (int i = 0; i < series.rowCount(); i++) {
                double x = series.getDouble(i, xIndex);
                double y = series.getDouble(i, yIndex);
                sp.toGrid(x, y);
                maxX = Math.max(maxX, sp.gridX);
                minX = Math.min(minX, sp.gridX);
                maxY = Math.max(maxY, sp.gridY);
                minY = Math.min(minY, sp.gridY);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * @return the database of the application context, or null on failure
     */
    protected DatabaseAccess getDatabase() {
        try {
            return AppContext.getInstance().getDatabase();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return null;
    }

    @Override
    public boolean isSelectable(int hitRadius) {
        return false;
    }

    @Override
    public int getStrokeWidth(int hitRadius) {
        return 1;
    }

    @Override
    public void paint(DrawContext ctx, int hitRadius) {
        try {
            if (ctx.layer != 1) return;

            ViewTransform v = ctx.transform;

            Graphics2D g = ctx.graphics;
            double zoom = v.scaleX();
            double offsetX = v.offsetX();
            double zoomY = v.scaleY();
            double offsetY = v.offsetY();

            g.setColor(Color.red);
            g.setStroke(StrokeStyles.stroke2);

            for (ShapeData line : segments) {
                int x1 = (int) (zoom * line.scaleX + offsetX);
                int y1 = (int) (zoomY * line.scaleY + offsetY);
                int x2 = (int) (zoom * line.offsetX + offsetX);
                int y2 = (int) (zoomY * line.offsetY + offsetY);
                g.drawLine(x1, y1, x2, y2);
            }

            for (ParameterSet p : gridLines) {
                int x1 = (int) (zoom * p.minValue + offsetX);
                int y1 = (int) (zoomY * p.maxValue + offsetY);
                int x2 = (int) (zoom * p.step + offsetX);
                int y2 = (int) (zoomY * p.scale + offsetY);
                g.drawLine(x1, y1, x2, y2);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void onSelection(ChangeEvent2 mouseEvent, int hitRadius) {
    }

    @Override
    public void onSelectionRange(ChangeEvent2 startEvent, ChangeEvent2 endEvent, int hitRadius) {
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
