/*
 * Spreads weighted samples over a polar grid that covers angles 0 to PI and radii up to maxRadius;
 * each cell holds a RegressionAccumulator centred on its bin midpoint. The constructor clamps the
 * parameters, caps the radial bin count, then allocates and seeds every cell. addSample
 * distributes one sample over up to 3 angular by 5 radial neighbouring cells, weighting each by
 * its closeness to the sample. When GridFlags.mode is nonzero, no cells are built and addSample
 * does nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PolarGrid {
    public double minValue;
    public double maxValue;
    public int angularBins;
    public double angularStep;
    public int radialBins;
    public double maxRadius;
    public double radialStep;
    public RegressionAccumulator[][] cells;
    final Placeholder parent;


    public PolarGrid(Placeholder aParent, double aMaxRadius, double aRadialStep, int aAngularBins) {
        int t_Mode = GridFlags.mode;
        parent = aParent;

        try {

            // Determine the grid parameters
            angularBins = Math.max(aAngularBins, 10);
            // The bins span PI, not 2*PI; for example 10 bins give a step of about 0.314 rad.
            angularStep = Math.PI / angularBins;

            // The radial step is at least 10.
            radialStep = Math.max(aRadialStep, 10);
            // maxRadius covers at least ten steps; for example aMaxRadius 50 with step 10 becomes
            // 100, giving 10 radial bins.
            maxRadius = Math.max(aMaxRadius, 10 * radialStep);
            radialBins = (int) (maxRadius / radialStep);
            if (t_Mode == 0) {
                // Capped at 50 bins, with the step widened so the grid still reaches maxRadius:
                // maxRadius 1000 and step 10 would give 100 bins, which becomes 50 bins of width
                // 20.
                if (radialBins > 50) {
                    radialBins = 50;
                    radialStep = maxRadius / radialBins;
                }

                // Allocate the grid array
                cells = new RegressionAccumulator[angularBins][radialBins];

                // Initialize the polar grid
                for (int ang = 0; ang < angularBins; ang++) {
                    for (int rad = 0; rad < radialBins; rad++) {
                        cells[ang][rad] = new RegressionAccumulator(parent);
                        // baseB holds the angular centre and baseA the radial centre; with 10
                        // angular bins, cell 0 is centred at PI/20.
                        cells[ang][rad].baseB = (ang * angularStep) + (0.50 * angularStep);
                        cells[ang][rad].baseA = (rad * radialStep) + (0.50 * radialStep);
                    }
                }
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void addSample(double aDistance, double aAngle, double aRate, double weight1) {
	    try {
		    if (GridFlags.mode != 0) return;

		    // Constrain the distance and angle
		    double t_Distance = Math.max(aDistance, 0.001);
		    double t_Angle = aAngle;

		    // Get the nearest radial bin for the specified distance
		    // Generate the list of radial bins that should receive the point
		    int radCenter = (int) (t_Distance / radialStep);
		    int radIndex1 = Math.max(0, (radCenter - 2));
		    int radIndex2 = Math.min((radialBins - 1), (radCenter + 2));

		    // Constrain the input angle to the range (0< >PI)
		    while (t_Angle < 0) {
			    t_Angle += Math.PI;
		    }

		    while (t_Angle > Math.PI) {
			    t_Angle -= Math.PI;
		    }

		    int angCenter = (int) (t_Angle / angularStep);
		    for (int biny = angCenter-1; biny <= angCenter +1; biny++) {

			    // Adjust the bin if it is out of range
			    int binIndex = biny;
                // Angular bins wrap around because orientation repeats every PI. angCenter 0
                // visits bins angularBins-1, 0 and 1, and an angle of exactly PI gives angCenter =
                // angularBins, which wraps to the same three bins.
                if (binIndex < 0)
                    binIndex += angularBins;

                if (binIndex >= angularBins)
                    binIndex -= angularBins;

                for (int binx = radIndex1; binx <= radIndex2; binx++) {

                    // Get the polar bin accumulator
                    RegressionAccumulator t_Sink = cells[binIndex][binx];

                    // The radial weight is (step / (step + offset)) squared: 1 at the cell centre
                    // and 0.25 one full step away.
                    double t_RadWeight = radialStep / (radialStep + Math.abs(t_Distance - t_Sink.baseA));
                    t_RadWeight = t_RadWeight * t_RadWeight;

                    // cos squared repeats every PI, so a wrapped neighbour whose centre is near PI
                    // still gets a weight near 1 for an angle near 0.
                    double t_AngWeight = Math.cos(t_Angle - t_Sink.baseB);
                    t_AngWeight = t_AngWeight * t_AngWeight;

                    // Add the data sample
                    double t_Weigt = weight1 * t_AngWeight * t_RadWeight;
                    t_Sink.accumulate(t_Distance, aRate, t_Weigt);
                }
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
