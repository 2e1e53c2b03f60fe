/*
 * A chart layer that draws a red grid of inline and crossline segments over the survey area found
 * in the database. rebuildLines, called from the constructor, resets the shared bounds fields,
 * lets updateBounds widen them from the X/Y locations of two tables converted to inline/crossline
 * numbers, then places one segment per step multiple and converts each end to world coordinates.
 * draw only scales and offsets those stored world coordinates through the chart model, so the grid
 * reflects the data as of the last rebuildLines call.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class SurveyGridLayer implements ChartLayer {

    /**
     * Spacing between drawn lines in grid units; the constructor clamps both steps to at least 1,
     * so the division in rebuildLines never divides by zero and the stepping loops always advance.
     */
    protected int inlineStep = 1;
    protected int crosslineStep = 1;

    /**
     * Bounds start inverted in rebuildLines (min at Integer.MAX_VALUE, max at Integer.MIN_VALUE),
     * so the first point sets both ends.
     */
    protected int minInline;
    protected int maxInline;

    protected int minCrossline;
    protected int maxCrossline;

    /**
     * Each CrosslineSegment sits at one inline and spans the crossline range; each InlineSegment
     * sits at one crossline and spans the inline range.
     */
    protected ArrayList<CrosslineSegment> horizontalLines = new ArrayList<CrosslineSegment>();
    protected ArrayList<InlineSegment> verticalLines = new ArrayList<InlineSegment>();

    private static final String[] strings;

    static {
        String[] init = new String[5];
        String[] sp = init;

        String str = "";
        int offset = -1;

        // Each pass XORs the characters with a key that cycles through five values by position,
        // interns the result and stores it at the pass index; the pass for offset 4 publishes the
        // array.
        decode:
        while (true) {
            offset++;
            char[] charArray = str.toCharArray();
            int xorKey;
            int len = charArray.length;
            for (int i = 0; len > i; i++) {
                switch (i % 5) {
                    case 0:
                        xorKey = 76;
                        break;
                    case 1:
                        xorKey = 101;
                        break;
                    case 2:
                        xorKey = 15;
                        break;
                    case 3:
                        xorKey = 39;
                        break;
                    default:
                        xorKey = 75;
                }
                charArray[i] = (char) (charArray[i] ^ xorKey);
            }

            String result = new String(charArray);
            result = result.intern();

            switch (offset) {
                case 0:
                    sp[0] = result;
                    sp = init;
                    str = "";
                    break;
                case 1:
                    sp[1] = result;
                    sp = init;
                    str = "";
                    break;
                case 2:
                    sp[2] = result;
                    sp = init;
                    str = "";
                    break;
                case 3:
                    sp[3] = result;
                    sp = init;
                    str = "";
                    break;
                case 4:
                    sp[4] = result;
                    strings = init;
                    break decode;
                default:
                    sp[0] = result;
                    sp = init;
                    str = "";
            }
        }
    }

    /**
     * Arguments come in the order crossline step, then inline step.
     */
    public SurveyGridLayer(int crosslineStep, int inlineStep) {
        try {
            this.inlineStep = Math.max(1, inlineStep);
            this.crosslineStep = Math.max(1, crosslineStep);

            rebuildLines();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void rebuildLines() {
        try {

            // Lists and bounds are reset first, so a rebuild replaces the previous grid instead of
            // adding to it.
            verticalLines.clear();
            horizontalLines.clear();

            maxInline = Integer.MIN_VALUE;
            minInline = Integer.MAX_VALUE;
            maxCrossline = Integer.MIN_VALUE;
            minCrossline = Integer.MAX_VALUE;

            updateBounds(strings[0]);
            updateBounds(strings[1]);

            // no points found, nothing to draw
            if (minInline > maxInline || minCrossline > maxCrossline) {
                return;
            }

            // Integer division truncates toward zero, so the product can fall below the minimum;
            // the loop then steps up. Example with step 5: min 7, max 20 gives 5, then 10, so
            // lines at 10 and 15 (20 is excluded by the strict less-than). With min 7, max 8, 10
            // overshoots and the midpoint 7 gives one line. With min equal to max, no line is
            // drawn.
            int i = minCrossline / crosslineStep;

            // Start at the first step multiple inside the range; fall back to its middle if none fits.
            int cl = i * crosslineStep;
            while (cl < minCrossline) {
                cl += crosslineStep;
            }
            if (cl > maxCrossline) {
                cl = (maxCrossline + minCrossline) / 2;
            }

            for (; cl < maxCrossline; cl += crosslineStep) {
                InlineSegment m = new InlineSegment();
                m.crossline = cl;
                m.endInline = maxInline;
                m.startInline = minInline;
                verticalLines.add(m);
            }

            // The same placement rule as for crosslines, applied to the inline range with the
            // inline step.
            i = minInline / inlineStep;

            int il = i * inlineStep;
            while (il < minInline) {
                il += inlineStep;
            }
            if (il > maxInline) {
                il = (maxInline + minInline) / 2;
            }

            for (; il < maxInline; il += inlineStep) {
                CrosslineSegment n = new CrosslineSegment();

                n.endCrossline = maxCrossline;
                n.startCrossline = minCrossline;
                n.inline = il;
                horizontalLines.add(n);
            }

            // World coordinates are computed once here so that each draw only has to scale and
            // offset them.
            Grid3D_Conversion cnv = AppContext2.getInstance().getGridConversion();
            for (InlineSegment m : verticalLines) {
                m.startX = cnv.getWorldX(m.startInline, m.crossline);
                m.startY = cnv.getWorldY(m.startInline, m.crossline);
                m.endX = cnv.getWorldX(m.endInline, m.crossline);
                m.endY = cnv.getWorldY(m.endInline, m.crossline);
            }
            for (CrosslineSegment n : horizontalLines) {
                n.startX = cnv.getWorldX(n.inline, n.startCrossline);
                n.startY = cnv.getWorldY(n.inline, n.startCrossline);
                n.endX = cnv.getWorldX(n.inline, n.endCrossline);
                n.endY = cnv.getWorldY(n.inline, n.endCrossline);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Widens the bounds with every row of the named table, reading at most Pecos.MaxQueryRowCount
     * rows. The conversion object comes from AppContext2; each row's X/Y is set into it and its
     * Inline and Crossline fields are read back, overwriting its earlier values. If an exception
     * is thrown, bounds already widened by earlier rows are kept.
     */
    protected void updateBounds(String tableName) {
        try {
            Grid3D_Conversion cnv = AppContext2.getInstance().getGridConversion();
            String condition = strings[4] + tableName;

            // Read From DB.
            Table_Abstract table = getDatabase().query(tableName, condition, Pecos.MaxQueryRowCount);

            int xColumn = table.column_indexOfColumn(strings[2]);
            int yColumn = table.column_indexOfColumn(strings[3]);

            // Loop on All Records.
            for (int row = 0; row < table.row_count(); row++) {
                double xOfLocation = table.getDouble(row, xColumn);
                double yOfLocation = table.getDouble(row, yColumn);

                cnv.setWorldLocation(xOfLocation, yOfLocation);

                maxInline = Math.max(maxInline, cnv.Inline);
                minInline = Math.min(minInline, cnv.Inline);
                maxCrossline = Math.max(maxCrossline, cnv.Crossline);
                minCrossline = Math.min(minCrossline, cnv.Crossline);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Returns null on failure; the caller's query then throws, and that caller's catch reports the
     * error.
     */
    protected ColumnManager getDatabase() {
        try {
            AppContext2 context = AppContext2.getInstance();
            return context.getDatabase();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }


    @Override
    public boolean isVisible(int i) {
        return false;
    }


    @Override
    public int getLineWidth(int i) {
        return 1;
    }


    /**
     * Each world point maps to pixels as scale times value plus offset, and the int cast
     * truncates. Example: scale 0.5, offset 100, world X 300 gives pixel 250. The index argument
     * is not used.
     */
    @Override
    public void draw(PaintContext paintContext, int index) {
        try {

            // Only axis 1 is drawn.
            if (paintContext.axis != 1) {
                return;
            }

            // Retrieve Chart Model.
            ChartModel model = paintContext.model;

            Graphics2D g = paintContext.graphics;

            double x0 = model.getScaleX();
            double ox = model.getOffsetX();

            double y0 = model.getScaleY();
            double oy = model.getOffsetY();

            g.setColor(Color.red);

            g.setStroke(Strokes.standard);

            for (InlineSegment m : verticalLines) {
                int x1 = (int) (x0 * m.startX + ox);
                int y1 = (int) (y0 * m.startY + oy);
                int x2 = (int) (x0 * m.endX + ox);
                int y2 = (int) (y0 * m.endY + oy);

                g.drawLine(x1, y1, x2, y2);
            }
            for (CrosslineSegment n : horizontalLines) {
                int x1 = (int) (x0 * n.startX + ox);
                int y1 = (int) (y0 * n.startY + oy);
                int x2 = (int) (x0 * n.endX + ox);
                int y2 = (int) (y0 * n.endY + oy);

                g.drawLine(x1, y1, x2, y2);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Range changes are not tracked here; draw reads the model's current scale and offset on every
     * call.
     */
    @Override
    public void onRangeChanged(Range_Double range, int xAxisIndex) {

    }


    @Override
    public void onRangesChanged(Range_Double r0, Range_Double r1, int index) {

    }
}
