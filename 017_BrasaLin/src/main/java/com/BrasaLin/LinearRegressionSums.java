/*
 * Accumulates weighted sums for a straight-line least-squares fit of y against x, then solves for
 * the line. Each addObservation call adds one point, and solve reads the running sums without
 * clearing them, so points can keep arriving between solves. If the fit is degenerate, scale and
 * intercept keep their previous values (1000 and 0 initially) and solved is false.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LinearRegressionSums
{
    public double sumA;
    public double sumB;
    public double sumWeight;
    public double sumX;
    public double sumX2;
    public double sumXY;
    public double sumY;
    public boolean solved;
    public double scale;
    public double intercept;
    final ModelHost owner;

    public LinearRegressionSums(final ModelHost owner) {
        this.owner = owner;
        this.sumA = 0.0;
        this.sumB = 0.0;
        this.sumWeight = 0.0;
        this.sumX = 0.0;
        this.sumX2 = 0.0;
        this.sumXY = 0.0;
        this.sumY = 0.0;
        this.solved = false;
        this.scale = 1000.0;
        this.intercept = 0.0;
    }

    public void addObservation(final double n, final double n2, final double n3) {
        // Weights below 0.001, including zero and negatives, are raised to 0.001, so every point
        // still counts a little and sumWeight stays positive.
        final double max = Math.max(n3, 0.001);
        this.sumWeight += max;
        this.sumX += max * n;
        this.sumX2 += max * n * n;
        this.sumXY += max * n * n2;
        this.sumY += max * n2;
    }

    public void solve() {
        try {
            this.solved = false;
            // This is the negated determinant of the normal equations, so the slope and intercept
            // below divide by it with their numerators sign-flipped to match; a near-zero value
            // means all x are (almost) equal and no line can be solved.
            final double n = this.sumX * this.sumX - this.sumWeight * this.sumX2;
            if (Math.abs(n) < 1.0E-4) {
                return;
            }
            // The slope is (sumY*sumX - W*sumXY)/n, and scale stores 1000 divided by it; e.g.
            // points (0,0) and (1,2) with weight 1 give n = -1, slope 2, scale 500, intercept 0.
            this.scale = 1000.0 / ((this.sumY * this.sumX - this.sumWeight * this.sumXY) / n);
            this.intercept = (this.sumX * this.sumXY - this.sumY * this.sumX2) / n;
            this.solved = true;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            this.solved = false;
        }
    }
}
