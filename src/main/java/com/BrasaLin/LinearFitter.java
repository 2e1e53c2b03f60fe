/*
 * Fits a weighted least-squares line. addSample adds to running sums, and solve turns those sums
 * into scale (1000 divided by the slope) and offset (the intercept). Solve sets fitted only when
 * it succeeds. The sums keep growing until a new instance is made.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LinearFitter {
    final EmptyHolder owner;

    public LinearFitter(EmptyHolder p) {
        owner = p;
        meanX = 0;
        meanY = 0;
        weightSum = 0;
        sumX = 0;
        sumXX = 0;
        sumXY = 0;
        sumY = 0;
        fitted = false;
        scale = 1000;
        offset = 0;
    }

    public void addSample(double x, double y, double weight) {
        // Weights below 0.001, including zero and negative ones, are raised to 0.001, so weight 0
        // still adds 0.001 to weightSum.
        double w = Math.max(weight, 0.001);
        weightSum += w;
        sumX += (w * x);
        sumXX += (w * x * x);
        sumXY += (w * x * y);
        sumY += (w * y);
    }

    public void solve() {
        try {
            fitted = false;
            // denom is (Σwx)² − W·Σwx², which is zero when all x values are equal: two samples at
            // x=2 with weight 1 give 16 − 2·8 = 0.
            double denom = (sumX * sumX)
                    - (weightSum * sumXX);
            double numerator;
            double divisor;
            if (ExceptionMonitor.a != 0) {
                numerator = Math.abs(denom);
                divisor = 0.0001;
            } else {
                // A near-singular system returns with fitted false and leaves the previous scale
                // and offset in place.
                if (Math.abs(denom) < 0.0001)
                    return;
                numerator = (sumY * sumX)
                        - (weightSum * sumXY);
                divisor = denom;
            }
            // numerator/divisor is the slope. For points (0,0) and (1,2) with weight 1, sumX=1,
            // sumXX=1, sumXY=2, sumY=2 and W=2, so denom is −1, numerator is −2, the slope is 2
            // and scale is 500.
            scale = 1000.0 / (numerator / divisor);
            // The intercept is (ΣwxΣwxy − ΣwyΣwx²)/denom; in the same example it is (2 − 2)/−1 =
            // 0.
            offset = ((sumX * sumXY)
                    - (sumY * sumXX)) / denom;
            fitted = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            fitted = false;
        }
    }

    public double meanX;
    public double meanY;
    public double weightSum;
    public double sumX;
    public double sumXX;
    public double sumXY;
    public double sumY;
    public boolean fitted;
    public double scale;
    public double offset;
}
