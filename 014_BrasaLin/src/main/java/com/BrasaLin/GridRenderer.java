/*
 * Draws horizontal grid lines, with optional value labels at the left or right edge, and optional
 * vertical grid lines over a chart's viewport. Of the binder callbacks, only attachTraceAt draws
 * anything. It reads the viewport's scale, offset and visible data range from the passed renderer
 * and maps each data value to a pixel as scale * value + offset. Line spacing comes from
 * MathUtil.niceStep applied to the visible span.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Graphics2D;

public class GridRenderer implements TraceBinder
{
    public boolean showHorizontalGrid = true;
    public boolean showVerticalGrid = false;
    public double horizontalSpacing = 50.0D;
    public double verticalSpacing = 100.0D;
    public Color gridColor;
    public Color axisColor;
    public boolean showLeftLabels;
    public boolean showRightLabels;

    public GridRenderer()
    {
        axisColor = Color.LIGHT_GRAY;
        gridColor = Color.LIGHT_GRAY;
        showLeftLabels = false;
        showRightLabels = false;
    }

    /**
     * Does nothing; all drawing happens in attachTraceAt.
     */
    @Override
    public void attachTrace(LineRenderer renderer)
    {
    }

    @Override
    public void assignRange(Range_Double xRange, Range_Double yRange, int index)
    {
    }

    @Override
    public void assignDomain(Range_Double range, int index)
    {
    }

    /**
     * Returns 0 for every idx.
     */
    @Override
    public int resolveIndex(int idx)
    {
        return 0;
    }

    @Override
    public boolean isEnabled(int item)
    {
        // Reports every item as disabled.
        return false;
    }

    @Override
    public void attachTraceAt(LineRenderer renderer, int index)
    {
        try
        {
            // The grid is drawn only when the renderer's xffset is zero; any other value skips
            // drawing entirely.
            if (renderer.xffset != 0)
            {
                return;
            }

            Chart chart = renderer.basinAt;

            ViewTransform trace_BinObject = renderer.viewport;

            Graphics2D render_LineRenderer = renderer.graphics;

            render_LineRenderer.setStroke(Strokes.DEFAULT);

            double d1 = trace_BinObject.getScaleX();

            double d2 = trace_BinObject.getOffsetX();

            double d3 = trace_BinObject.getScaleY();

            double d4 = trace_BinObject.getOffsetY();

            render_LineRenderer.setFont(ChartFonts.DEFAULT);

            render_LineRenderer.getFontMetrics().getHeight();

            if (showHorizontalGrid)
            {
                render_LineRenderer.setColor(gridColor);

                double d8 = trace_BinObject.getSpanY();

                // The step between horizontal lines is MathUtil.niceStep of the visible y span,
                // with 10 as the second argument.
                double d9 = MathUtil.niceStep(d8, 10);

                // start one step below the visible range
                double d10 = ((int)(trace_BinObject.getMinY() / d9) - 1) * d9;

                // Example: minY 37 with step 10 gives (int)3.7 - 1 = 2, so lines sit at 20, 30,
                // and so on while below maxY. The int cast truncates toward zero, so minY -37
                // gives -3 - 1 = -4 and the first line is at -40.
                while (d10 < trace_BinObject.getMaxY())
                {
                    // Converts the data value to a pixel row with the y scale and offset; the int
                    // cast truncates the result.
                    int i = (int)(d3 * d10 + d4);

                    String str = Tools_Strings.doubleToString(d10, d8, true);

                    // The colour is reset on each pass because the label branches below switch it
                    // to black.
                    render_LineRenderer.setColor(gridColor);

                    render_LineRenderer.drawLine(0, i, trace_BinObject.getWidth(), i);

                    if (showLeftLabels)
                    {
                        render_LineRenderer.setColor(Color.BLACK);

                        // The label baseline sits 4 px below the line and 3 px in from the left
                        // edge.
                        render_LineRenderer.drawString(str, 3, i + 4);
                    }
                    if (showRightLabels)
                    {
                        render_LineRenderer.setColor(Color.BLACK);

                        // Right labels are right-aligned: the measured text width plus a 3 px
                        // margin is subtracted from the viewport width.
                        render_LineRenderer.drawString(str, trace_BinObject.getWidth() - render_LineRenderer.getFontMetrics().stringWidth(str) - 3, i + 4);
                    }

                    d10 += d9;
                }
            }

            if (showVerticalGrid)
            {
                render_LineRenderer.setColor(axisColor);

                double d12 = MathUtil.niceStep(trace_BinObject.getSpanX(), 10);

                // Uses the same start rule as the horizontal grid: one step below the truncated
                // multiple of minX.
                double d5 = ((int)(trace_BinObject.getMinX() / d12) - 1) * d12;

                while (d5 < trace_BinObject.getMaxX())
                {
                    // Maps the x value to a pixel column; each vertical line spans the full
                    // viewport height.
                    int i = (int)(d1 * d5 + d2);
                    render_LineRenderer.setColor(gridColor);
                    render_LineRenderer.drawLine(i, 0, i, trace_BinObject.getHeight());

                    d5 += d12;
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while drawing goes to ExceptionMonitor and the rest of the grid is
            // skipped, so nothing propagates to the caller.
            ExceptionMonitor.add(ex);
        }
    }
}
