/*
 * Draws a pair of data points as symbols joined by a line and widens axis ranges to cover both
 * points. Each point is mapped to pixels through the chart's scale and offset. isVisible is true
 * only while the pair is enabled and needsRedraw is set, and draw clears needsRedraw after
 * painting. So the pair paints once until a caller sets the flag again. Painting happens only when
 * the paint context's mode equals this object's mode field, and exceptions from drawing and range
 * expansion go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

public class PointPlot implements Plottable
    {
    public double      xValue;
    public double      yValue;
    public double      x2Value;
    public double      y2Value;
    public boolean     enabled     = false;
    public boolean     needsRedraw = true;

    public Java2D_PointSymbol symbol      = Java2D_PointSymbol.X;
    public Color       symbolColor = Color.BLUE;
    public int         symbolSize  = 11;

    public Java2D_PointSymbol markSymbol     = Java2D_PointSymbol.HollowOval;
    public Color       markColor  = Color.GREEN;
    public int         markSize   = 11;

    public boolean     showMarkers    = true;
    public int         mode        = 0;
    public Color       lineColor   = Color.YELLOW;

    @Override
    public boolean isVisible(int mode)
        {
        // The mode argument is ignored.
        return (enabled && needsRedraw);
        }

    @Override
    public int getMode(int phase)
        {
        // Every phase gets the same mode.
        return mode;
        }


    /**
     * Does nothing, because all coordinate mapping happens in draw.
     */
    @Override
    public void prepare(PaintContext context)
        {
        }


    @Override
    public void draw(PaintContext context, int mode)
        {
        try 
            {
            if (enabled)
                {
                // Compares context.mode, not the mode parameter, with this plot's mode.
                if (context.mode == this.mode)
                   {
                   // Writes debugLabel to standard output on every successful draw.
                   System.out.println(debugLabel);
                   DataView c = context.dataView;
                   Chart tx = context.chart;
                   Graphics2D g = context.graphics;
                   double scaleX = tx.getScaleX();
                   double offsetX = tx.getOffsetX();
                   double scaleY = tx.getScaleY();
                   double offsetY = tx.getOffsetY();

                   g.setStroke(RenderStyles.strokeWidth2);

                   // Maps data to pixels as value times scale plus offset, and the int cast
                   // truncates toward zero. For example, xValue 2.5, scaleX 40 and offsetX 10 give
                   // 110.
                   int x1 = (int) (xValue * scaleX + offsetX);
                   int y1 = (int) (yValue * scaleY + offsetY);

                   g.setColor(symbolColor);
                   // With showMarkers false both symbols are skipped, but the connecting line is
                   // still drawn.
                   if (showMarkers) drawSymbol(g, symbol, x1, y1, symbolSize);

                   int x2 = (int) (x2Value * scaleX + offsetX);
                   int y2 = (int) (y2Value * scaleY + offsetY);

                   g.setColor(markColor);
                   if (showMarkers) drawSymbol(g, markSymbol, x2, y2, markSize);

                   g.setColor(lineColor);
                   g.drawLine(x1, y1, x2, y2);

                   // After this, isVisible returns false until needsRedraw is set true again.
                   needsRedraw = false;
                   }
                }
            }

        catch (Exception exception)
            {
            ExceptionMonitor.add(exception);
            }
        }

    protected void drawSymbol(Graphics2D g, Java2D_PointSymbol symbol, int x1, int y1, int size)
        {
        try 
            {
            // Integer division rounds down, so size 11 gives seg 5. The X then spans 10 pixels,
            // while the oval or square spans 11 starting at x1 minus 5.
            int seg = size/2;
            if (symbol == Java2D_PointSymbol.X)
                {
                g.drawLine(x1 - seg, y1 - seg, x1 + seg, y1 + seg);
                g.drawLine(x1 - seg, y1 + seg, x1 + seg, y1 - seg);
                }

            else if (symbol == Java2D_PointSymbol.HollowOval)
                {
                g.drawOval(x1 - seg, y1 - seg, size, size);
                }

            else
                {
                // Any symbol other than X and HollowOval is drawn as a filled square.
                g.fillRect(x1 - seg, y1 - seg, size, size);
                }
            }

        catch (Exception exception)
            {
            ExceptionMonitor.add(exception);
            }
        }


    @Override
    public void expandRanges(Range_Double xRange, Range_Double yRange, int flags)
        {
        try 
            {
            if (enabled)
                {
                // Both endpoints widen the ranges, and flags is unused. A disabled plot leaves the
                // ranges unchanged.
                xRange.expandRange(xValue);
                yRange.expandRange(yValue);
                xRange.expandRange(x2Value);
                yRange.expandRange(y2Value);
                }
            }

        catch (Exception exception)
            {
            ExceptionMonitor.add(exception);
            }
        }

    /**
     * Single-range expansion has no effect for this plot.
     */
    @Override
    public void expandRange(Range_Double range, int flags)
        {
        }

    private static final String debugLabel;

    // reverses the XOR masking applied to the string constant
    static
        {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
            {
            int mask;
            // The mask repeats every five positions, so the sixth character reuses the first mask.
            switch (pos % 5)
                {
                case 0:  mask = 91; break;
                case 1:  mask = 88; break;
                case 2:  mask = 93; break;
                case 3:  mask = 59; break;
                default: mask = 98; break;
                }
            // XOR with the same mask twice restores the original character.
            chars[pos] = (char) (chars[pos] ^ mask);
            }
        // intern returns the pooled instance of the resulting string.
        debugLabel = new String(chars).intern();
        }
    }
