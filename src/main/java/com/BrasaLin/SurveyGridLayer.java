/*
 * Builds a grid of survey lines and draws it in red on a chart. rebuild clears the stored lines,
 * scans two tables with loadBounds to find the inline and crossline range that covers every stored
 * point, and then makes one line for each step multiple in each direction. It converts the end
 * points of those lines to world coordinates using the shared grid conversion. paint maps those
 * world coordinates to pixels with the chart's scale and offset, so a zoom does not need a
 * rebuild. When ExceptionMonitor.a is non-zero, each loop runs at most once and paint draws on any
 * pass.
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
import java.util.Iterator;

public class SurveyGridLayer implements Plottable {
    private static final String[] strings;

    // Decodes the XOR-encoded string table
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 104;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Lines at a fixed inline that run across the full crossline range. They are filled by rebuild
     * and read by paint.
     */
    protected ArrayList<CrosslineLine> segments;
    /**
     * Lines at a fixed crossline that run across the full inline range. They are filled by rebuild
     * and read by paint.
     */
    protected ArrayList<Region2> lines;
    protected int inlineStep = 1;
    protected int crosslineStep = 1;
    protected int minInline;
    protected int maxInline;
    protected int minCrossline;
    protected int maxCrossline;

    // The first argument sets the crossline step, the second the inline step.
    public SurveyGridLayer(int inline_step, int crossline_step) {
        this.segments = new ArrayList<>();
        this.lines = new ArrayList<>();

        try {
            // Math.max keeps each step at 1 or more, so zero or negative input cannot stall the
            // stepping loops or divide by zero.
            this.inlineStep = Math.max(1, crossline_step);
            this.crosslineStep = Math.max(1, inline_step);
            this.rebuild();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void rebuild() {
        boolean guard = ExceptionMonitor.a != 0;

        try {
            this.lines.clear();
            this.segments.clear();
            // The sentinels ensure that the first point read sets both the minimum and the
            // maximum. If no rows are read, min stays above max and the check below ends the
            // rebuild with both lists empty.
            this.maxInline = Integer.MIN_VALUE;
            this.minInline = Integer.MAX_VALUE;
            this.maxCrossline = Integer.MIN_VALUE;
            this.minCrossline = Integer.MAX_VALUE;
            this.loadBounds(strings[1]);
            this.loadBounds(strings[0]);

            // no points found, nothing to draw
            if (this.minInline > this.maxInline || this.minCrossline > this.maxCrossline) {
                return;
            }

            // While the guard flag is set, each loop runs at most once
            int start = this.minCrossline / this.crosslineStep;
            int crossline = start * this.crosslineStep;
            while (crossline < this.minCrossline) {
                crossline += this.crosslineStep;
                if (guard) {
                    break;
                }
            }
            if (!guard && crossline > this.maxCrossline) {
                // If no multiple falls inside the range, one line is placed at the midpoint
                // instead. For example, min 12, max 14 and step 5 give 15, which falls back to 13.
                crossline = (this.maxCrossline + this.minCrossline) / 2;
            }

            lineLoop:
            {
                // The comparison is strict, so no line is made at the maximum itself. For min 10,
                // max 20 and step 5, lines fall at 10 and 15. When min equals max, no line is
                // made.
                while (crossline < this.maxCrossline) {
                    Region2 line = new Region2();
                    line.crossline = crossline;
                    line.inlineEnd = this.maxInline;
                    line.inlineStart = this.minInline;
                    this.lines.add(line);
                    crossline += this.crosslineStep;
                    if (guard) {
                        break lineLoop;
                    }
                }
                // The start is recomputed for the inline direction, with the same rounding that
                // the crossline pass used.
                start = this.minInline / this.inlineStep;
            }

            int inline = start * this.inlineStep;
            while (inline < this.minInline) {
                inline += this.inlineStep;
                if (guard) {
                    break;
                }
            }
            if (!guard && inline > this.maxInline) {
                inline = (this.maxInline + this.minInline) / 2;
            }

            // This mirrors the crossline pass. Each segment holds one inline from the minimum
            // crossline to the maximum crossline.
            while (inline < this.maxInline) {
                CrosslineLine segment = new CrosslineLine();
                segment.crosslineEnd = this.maxCrossline;
                segment.crosslineStart = this.minCrossline;
                segment.inline = inline;
                this.segments.add(segment);
                inline += this.inlineStep;
                if (guard) {
                    return;
                }
            }

            Grid3D_Conversion cv = AppContext.instance().gridConversion();
            Iterator iterator = this.lines.iterator();

            while (iterator.hasNext()) {
                Region2 mapLine = (Region2) iterator.next();
                // The conversion takes inline first and crossline second, so each end of the line
                // is the pair (inlineStart or inlineEnd, crossline).
                mapLine.startX = cv.getWorldX(mapLine.inlineStart, mapLine.crossline);
                mapLine.startY = cv.getWorldY(mapLine.inlineStart, mapLine.crossline);
                mapLine.endX = cv.getWorldX(mapLine.inlineEnd, mapLine.crossline);
                mapLine.endY = cv.getWorldY(mapLine.inlineEnd, mapLine.crossline);
                if (guard) {
                    break;
                }
            }

            iterator = this.segments.iterator();

            while (iterator.hasNext()) {
                CrosslineLine segment = (CrosslineLine) iterator.next();
                segment.startX = cv.getWorldX(segment.inline, segment.crosslineStart);
                segment.startY = cv.getWorldY(segment.inline, segment.crosslineStart);
                segment.endX = cv.getWorldX(segment.inline, segment.crosslineEnd);
                segment.endY = cv.getWorldY(segment.inline, segment.crosslineEnd);
                if (guard) {
                    break;
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Runs a query built from a table entry plus the table name, capped at Pecos.MaxQueryRowCount
     * rows. It then widens the four bound fields with every row's position, and bounds already set
     * by an earlier call are kept.
     */
    protected void loadBounds(String table_name) {
        boolean guard = ExceptionMonitor.a != 0;

        try {
            // This conversion object is shared, and setWorldLocation changes its state. The Inline
            // and Crossline fields must therefore be read straight after that call for each row.
            Grid3D_Conversion cv = AppContext.instance().gridConversion();
            String sql = strings[4] + table_name;
            // If getDataSource returned null, this call throws. The catch below records the error,
            // and the bounds are left as they were.
            Table_Abstract table = this.getDataSource().query(
                table_name,
                sql,
                Pecos.MaxQueryRowCount
            );
            int xi = table.column_indexOfColumn(strings[3]);
            int yi = table.column_indexOfColumn(strings[2]);

            for (int i = 0; i < table.row_count(); ++i) {
                double x = table.getDouble(i, xi);
                double y = table.getDouble(i, yi);
                // Converts the row's world x and y into grid indices, which are then read back
                // from cv.Inline and cv.Crossline.
                cv.setWorldLocation(x, y);
                this.maxInline = Math.max(this.maxInline, cv.Inline);
                this.minInline = Math.min(this.minInline, cv.Inline);
                this.maxCrossline = Math.max(
                    this.maxCrossline,
                    cv.Crossline
                );
                this.minCrossline = Math.min(
                    this.minCrossline,
                    cv.Crossline
                );
                if (guard) {
                    break;
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Returns the application's shared data store, or null after recording a failure.
     */
    protected DataSource2 getDataSource() {
        try {
            return AppContext.instance().getDataStore();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    /**
     * The layer has no per-style hiding, so it is always visible.
     */
    @Override
    public boolean isLineHidden(int style_index) {
        return false;
    }

    @Override
    public int getPassCount(int style_index) {
        return 1;
    }

    @Override
    public void paint(PaintContext event, int line_index) {
        boolean guard = ExceptionMonitor.a != 0;

        try {
            // Drawing happens only when the pass number is 1, unless the guard is set.
            if (guard || event.pass == 1) {
                Chart scale = event.chart;
                Graphics2D g2 = event.graphics;
                double xScale = scale.getXScale();
                double xOff = scale.getXOffset();
                double yScale = scale.getYScale();
                double yOff = scale.getYOffset();
                g2.setColor(Color.red);
                g2.setStroke(StrokeStyles.mediumStroke);

                for (Iterator lineIterator = this.lines.iterator(); lineIterator
                        .hasNext();) {
                    Region2 line = (Region2) lineIterator.next();
                    // Each pixel is scale times world plus offset, and the cast truncates it. For
                    // example, xScale 0.5, startX 100 and xOff 10 give pixel 60.
                    int x11 = (int) (xScale * line.startX + xOff);
                    int y11 = (int) (yScale * line.startY + yOff);
                    int x12 = (int) (xScale * line.endX + xOff);
                    int y12 = (int) (yScale * line.endY + yOff);
                    g2.drawLine(x11, y11, x12, y12);
                    if (guard) {
                        break;
                    }
                }

                for (Iterator segmentIterator = this.segments.iterator(); segmentIterator
                        .hasNext();) {
                    CrosslineLine segment = (CrosslineLine) segmentIterator.next();
                    int x1 = (int) (xScale * segment.startX + xOff);
                    int y1 = (int) (yScale * segment.startY + yOff);
                    int x2 = (int) (xScale * segment.endX + xOff);
                    int y2 = (int) (yScale * segment.endY + yOff);
                    g2.drawLine(x1, y1, x2, y2);
                    if (guard) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Nothing is cached in pixel space, because paint reads the scale and offset each time it
     * draws. A zoom therefore needs no work here.
     */
    @Override
    public void zoomChanged(
        Range_Double srx,
        Range_Double sry,
        int line_index) {
    }

    @Override
    public void onRangeChanged(Range_Double rx, int line_index) {
    }
}
