/*
 * Samples a surface along a straight profile line and draws the result as a column of coloured
 * cells for each sample point. updateSamples spaces points sampleSpacing apart along the line,
 * grows the parallel arrays xs, ys and samples when needed, and reads the host surface value at
 * each point. computeGrid then fills positions with evenly stepped depths and asks the surface
 * data provider to fill one grid row per point. draw maps each grid value to a colour through the
 * data view and paints it between midpoints of neighbouring depths; computeGrid only does work
 * when dirty is set and a provider exists.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * A heat-map plot that samples the host grid along a line drawn between two points.
 *
 */
public class HeatMapPlot implements Plottable
{
    /**
     * Message for the exception the constructor raises when no surface data provider is available.
     */
    private static final String noCurveText = decode ("");

    final Plot host;
    protected int [] leftPixels, rightPixels;
    /**
     * Distance along the line between consecutive sample points, in the line's coordinate units;
     * draw and expandRanges also use it as the column width.
     */
    double sampleSpacing = 25f;
    /**
     * Once growArrays has run, capacity is the length of xs, ys, samples and the grid rows;
     * currentIndex is the last sample index that computeGrid and draw use; columnCount is the
     * number of depth levels.
     */
    int capacity = 0, currentIndex, columnCount = 0;
    double step = 0f;
    double currentDistance = 0;
    double xs[] = new double [50], ys[] = new double [50], samples[] = new double [50];
    /**
     * computeGrid returns without doing anything while this is false.
     */
    boolean dirty = false;
    float positions [] = new float [50], grid [][] = new float [50][50];

    // strings are stored XOR-masked
    private static String decode (String s)
    {
        char [] cs = s.toCharArray ();
        for (int ii = 0; ii < cs.length; ii++)
        {
            int key;
            switch (ii % 5)
            {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 77;
                    break;
            }
            cs [ii] = (char) (cs [ii] ^ key);
        }
        return new String (cs).intern ();
    }

    /**
     * columnCount covers depth 0 through the provider's depth in steps of increment, inclusive: a
     * depth of 10 with increment 0.5 gives 10 / 0.5 + 1 = 21 levels. Without a provider the
     * exception is recorded and columnCount stays 0.
     */
    public HeatMapPlot (Plot host, float increment)
    {
        leftPixels = new int [100];
        rightPixels = new int [100];
        currentIndex = 0;
        currentDistance = 0f;
        this.host = host;

        try
        {
            if (AppContext.getInstance ().getSurfaceDataProvider () == null)
                throw new Exception (noCurveText);
            step = increment;
            columnCount = (int) (AppContext.getInstance ().getSurfaceDataProvider ().getDepth () / step) + 1;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    /**
     * A line shorter than 5 units leaves currentIndex at 0 and the arrays untouched. Otherwise
     * count = 2 + distance / sampleSpacing; a distance of 100 with spacing 25 gives count 6 and
     * currentIndex 7.
     */
    public void updateSamples (double x1, double y1, double x2, double y2)
    {
        double dx, dy;
        int count;

        try
        {
            currentIndex = 0;
            dx = x2 - x1;
            dy = y2 - y1;
            // The tiny added term keeps the length above zero, so the later division by it never
            // divides by zero.
            currentDistance = Math.sqrt (0.00000001 + dx * dx + dy * dy);

            if (currentDistance < 5.0)
                return;
            count = 2 + (int) (currentDistance / sampleSpacing);

            currentIndex = count + 1;
            // Arrays are regrown with 50 spare slots, so slightly longer lines can reuse them.
            if (currentIndex >= capacity)
            {
                capacity = currentIndex + 50;
                growArrays ();
            }
            // A later change in columnCount also forces a regrow, so positions and the grid rows
            // are wide enough.
            if (positions.length < columnCount)
                growArrays ();
            // dx and dy become a unit direction, so point ii lies ii * sampleSpacing from the
            // start; the loop fills every slot up to capacity, past the line's end point.
            dx /= currentDistance;
            dy /= currentDistance;
            for (int ii = 0; ii < capacity; ii++)
            {
                xs [ii] = x1 + dx * sampleSpacing * ii;
                ys [ii] = y1 + dy * sampleSpacing * ii;
                samples [ii] = host.surface.valueAt (xs [ii], ys [ii]);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    public void computeGrid ()
    {
        int ii;
        float last = 0f;
        UpholeInterpolator curve;

        try
        {
            if (AppContext.getInstance ().getSurfaceDataProvider () == null)
                return;
            if (dirty == false)
                return;
            // Resamples from host.profileLine first, so the grid follows the current line.
            updateSamples (host.profileLine.x1, host.profileLine.y1, host.profileLine.x2, host.profileLine.y2);
            curve = AppContext.getInstance ().getSurfaceDataProvider ();
            // A non-positive interval means no sampling is set on the provider, so one is set with
            // 0.5 and the full depth.
            if (curve.getInterval () <= 0)
                curve.setSampling (0.5, AppContext.getInstance ().getSurfaceDataProvider ().getDepth ());

            last = 0f;
            // Accumulates positions[ii] = ii * step; a step of 0.5 gives 0, 0.5, 1.0 and so on.
            for (ii = 0; ii < columnCount; ii++)
            {
                positions [ii] = last;
                last += step;
            }
            for (ii = 0; ii <= currentIndex; ii++)
            {
                curve = AppContext.getInstance ().getSurfaceDataProvider ();
                // The provider writes its values for each depth in positions into row ii of grid.
                curve.sample (xs [ii], ys [ii], samples [ii], positions, grid [ii]);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    /**
     * Replaces the arrays instead of extending them, so earlier samples and grid values are
     * discarded and callers fill them again afterwards; positions is rebuilt the same way
     * computeGrid builds it.
     */
    protected void growArrays ()
    {
        int ii;
        float last;

        try
        {
            xs = new double [capacity];
            ys = new double [capacity];
            samples = new double [capacity];
            grid = new float [capacity][columnCount];

            last = 0f;

            positions = new float [columnCount];
            for (ii = 0; ii < columnCount; ii ++)
            {
                positions [ii] = last;
                last += step;
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    @Override
    public void expandValueRange (Range_Double range, int forecolor)
    {
        int ii, jj;

        // Widens range over every grid cell up to capacity rows, including rows past currentIndex.
        for (ii = 0; ii < capacity; ii ++)
        {
            for (jj = 0; jj < columnCount; jj ++)
                range.expandRange (grid [ii][jj]);
        }
    }

    @Override
    public void expandRanges (Range_Double x, Range_Double y, int forecolor)
    {
        int ii;

        try
        {
        // x spans from -sampleSpacing to sampleSpacing * (currentIndex + 1); y spans each sample
        // raised by sampleSpacing down to that sample minus the provider's depth.
        x.expandRange (-sampleSpacing);
        x.expandRange (sampleSpacing + sampleSpacing * currentIndex);
        for (ii = 0; ii < capacity; ii++)
        {
            y.expandRange (samples [ii] + sampleSpacing);
            y.expandRange (samples [ii] - AppContext.getInstance ().getSurfaceDataProvider ().getDepth ());
        }
        y.rangeValid ();
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void draw (PaintContext pc, int backgroundcolor)
    {
        DataView dv;
        Chart chart;
        Graphics2D g;
        int piy, lpx, ii, jj, iix, hpx, dpx;
        Color color;
        double xofs, xscale, yscale, yofs;
        Stroke tempstroke;
        double ly, ry, sample;

        try
        {
            // Paints only when pc.mode is 0.
            if (pc.mode != 0)
                return;
            dv = pc.dataView;
            chart = pc.chart;
            g = pc.graphics;

            tempstroke = StrokeStyles.thinStroke;

            g.setStroke (tempstroke);
            xscale = chart.getXScale ();
            xofs = chart.getXOffset ();
            yscale = chart.getYScale ();
            yofs = chart.getYOffset ();

            // Column width in pixels is one spacing plus one pixel, so neighbouring columns leave
            // no gaps.
            piy = (int) (sampleSpacing * xscale) + 1;
            if (leftPixels.length < columnCount + 1)
            {
                leftPixels = new int [columnCount + 10];
                rightPixels = new int [columnCount + 10];
            }
            leftPixels [0] = 0;
            rightPixels [0] = -(int) (yscale * positions [0]);
            leftPixels [columnCount - 1] = -(int) (yscale * (positions[columnCount - 1] + positions[columnCount - 2]));
            rightPixels [columnCount - 1] = -(int) (yscale * (positions[columnCount - 1]));
            for (ii = 1; ii < columnCount - 1; ii++)
            {
                leftPixels[ii] = -(int) (yscale * (positions[ii] + positions[ii - 1]));
                rightPixels[ii] = -(int) (yscale * (positions[ii] + positions[ii+1]));
            }
            color = Color.black;
            ly = ry = 0f;

            for (ii = 0; ii <= currentIndex; ii++)
            {
                iix = (int) ((sampleSpacing * ii - 0.5f * sampleSpacing) * xscale + xofs);                // left edge of the column for this sample
                sample = samples [ii];

                for (jj = 0; jj < columnCount; jj ++)
                {

                    // A cell's top is the midpoint between its depth and the one above, except the
                    // first cell, which starts at the sample value; positions 0.5 and 1.0 with
                    // sample 10 put the top of cell 1 at 10 - 0.75 = 9.25.
                    if (jj == 0)
                        ly = sample;
                    else
                        ly = sample - 0.5f * (positions [jj - 1] + positions [jj]);
                    // The last cell ends exactly at the deepest position; the others end at the
                    // midpoint to the next depth.
                    if (jj == columnCount - 1)
                        ry = sample - positions [columnCount - 1];
                    else
                        ry = sample - 0.5f * (positions [jj + 1] + positions [jj]);

                    lpx = (int) (ly * yscale + yofs);
                    dpx = (int) (ry * yscale + yofs);
                    // abs and min keep the rectangle valid whichever way the y axis is flipped,
                    // and the +1 keeps zero-height cells visible.
                    hpx = Math.abs (dpx - lpx) + 1;

                    // Non-positive values are painted white instead of being looked up in the
                    // colour scale.
                    color = grid [ii][jj] > 0f ? dv.colorFor (grid [ii][jj]) : Color.white;
                    g.setColor (color);
                    g.fillRect (iix, Math.min (lpx, dpx), piy, hpx);
                }
            }

            g.setColor (Color.black);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    @Override
    public boolean isSelected (int target)
    {
        return false;
    }

    @Override
    public int getValue (int index)
    {
        return 0;
    }
}
