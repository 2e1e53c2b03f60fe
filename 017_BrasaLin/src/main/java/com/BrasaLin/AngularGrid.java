/*
 * Bins weighted observations into a polar grid of angle sectors spanning 0 to PI by range rings,
 * each cell a LinearRegressionSums. The constructor sizes the grid and seeds each cell's sumB and
 * sumA with its centre angle and centre range. accumulate reads those fields back as the cell
 * position and spreads one observation over up to 3 neighbouring sectors by 5 range rings, with
 * distance-based weights. Failures in either method go to ExceptionMonitor rather than being
 * thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class AngularGrid
{
    public int radialBins;
    public int angleBins;
    public double angleStep;
    public double lowerBound, upperBound;
    public double radialStep;
    public double maxRange;
    public LinearRegressionSums[][] cells; // [dimension 0 (the angles)][dimension 1 (ranges)]

    public AngularGrid(ModelHost owner_, double maxRange_, double minRangeStep, int nAngularSectors)
    {
        owner = owner_;
        try
        {
            // At least 10 sectors are used; angles span only PI, so a direction and its opposite
            // fall in the same sector.
            angleBins = Math.max(nAngularSectors, 10);
            angleStep = Math.PI / angleBins;

            radialStep = Math.max(minRangeStep, 10);
            maxRange = Math.max(maxRange_, radialStep * 10);
            // The range step is at least 10 and the range covers at least 10 steps; e.g. maxRange
            // 2000 with step 10 gives 200 bins.
            radialBins = (int) (maxRange / radialStep);
            // With GuardFlags.state 0 the count is capped at 50 and the step widened so the bins
            // still span maxRange, e.g. 200 bins become 50 of width 40.
            if (GuardFlags.state == 0 && radialBins > 50)
            {
                radialBins = 50;
                radialStep = maxRange / radialBins;
            }
            cells = new LinearRegressionSums[angleBins][radialBins];

            for (int i = 0; GuardFlags.state == 0 && i < angleBins; i++)
            {
                for (int ii = 0; GuardFlags.state == 0 && ii < radialBins; ii++)
                {
                    try
                    {
                        cells[i][ii] = new LinearRegressionSums(owner);
                    }
                    catch (Exception inner)
                    {
                        throw inner;
                    }
                    cells[i][ii].sumB = (i * angleStep + angleStep * 0.5);
                    cells[i][ii].sumA = (ii * radialStep + radialStep * 0.5);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void accumulate(double tmpR, double tmpA, double val, double dip)
    {
        try
        {
            tmpR = Math.max(tmpR, 0.001);
            int initBin = (int) (tmpR / radialStep);
            // Range cells run from two below to two above the hit bin, clipped to the grid; a
            // range past the last bin leaves rangeMin above rangeMax, so nothing is added.
            int rangeMin = Math.max(0, initBin - 2), rangeMax = Math.min(radialBins - 1, initBin + 2);
            while (GuardFlags.state == 0 && tmpA < 0)
            {
                tmpA += Math.PI;
            }
            while (GuardFlags.state == 0 && tmpA > Math.PI)
            {
                tmpA -= Math.PI;
            }
            initBin = (int) (tmpA / angleStep); // center over the desired bin
            for (int j = initBin - 1; GuardFlags.state == 0 && j <= initBin + 1; j++)
            {
                int k = j;
                // Neighbour sectors wrap around the ends; a wrapped cell's centre is about PI
                // away, and cos squared below has period PI, so its weight stays consistent.
                if (GuardFlags.state == 0 && k < 0) k = j + angleBins;
                if (GuardFlags.state == 0 && k >= angleBins) k = j - angleBins;
                for (int i = rangeMin; GuardFlags.state == 0 && i <= rangeMax; i++)
                {

                    LinearRegressionSums lnr = (cells[k][i]);

                    // The range weight is 1 at the cell centre and falls as (step/(step+d))^2,
                    // e.g. 0.25 when d equals one step.
                    double rW = radialStep / (radialStep + Math.abs(tmpR - lnr.sumA));
                    rW *= rW;

                    double aW = Math.cos(tmpA - lnr.sumB);
                    aW *= aW;

                    lnr.addObservation(tmpR, val, dip * aW * rW);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    final ModelHost owner;
}
