/*
 * Fits a weighted straight line y = slope·x + offset by least squares. Callers feed points through
 * accumulate, which adds to five running sums, then call solve, which turns the sums into velocity
 * (1000 divided by the slope) and offset and sets valid. Each solve reads the sums in place, so
 * more points can be added and solved again.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WeightedRegression
{
    public WeightedRegression(RegressionContainer parent)
    {
        firstCoefficient = 0.0d;
        secondCoefficient = 0.0d;
        sum = 0.0d;
        sumX = 0.0d;
        sumXX = 0.0d;
        sumXY = 0.0d;
        sumY = 0.0d;
        valid = false;
        velocity = 1000.0d;
        offset = 0.0d;

        owner = parent;
    }

    public void accumulate(double x, double y, double rawWeight)
    {
        // Weights below 0.001, including zero and negative ones, are raised to 0.001, so every
        // point still counts a little.
        double weight = Math.max(rawWeight, 1.0E-3d);

        sum += weight;
        sumX += weight * x;
        sumXX += weight * x * x;
        sumXY += weight * x * y;
        sumY += weight * y;
    }

    public void solve()
    {
        try
        {
            valid = false;

            // F is the negative of the weighted denominator; both the slope ratio V/T and the
            // offset flip sign with it, so the results match the usual formulas. Example: points
            // (0,0) and (1,2) with weight 1 give F = 1 − 2 = −1.
            double F = sumX * sumX - sum * sumXX;

            double V;
            double T;

            // A near-zero F means the x values barely vary; solve returns with valid false and
            // leaves velocity and offset at their earlier values.
            if(Math.abs(F) < 1.0E-4d)
                return;

            V = sumY * sumX - sum * sumXY;
            T = F;

            // V/T is the slope. In the example V = 2 − 4 = −2, so the slope is 2 and velocity is
            // 1000 / 2 = 500.
            velocity = 1000.0d / (V / T);
            // Intercept of the fitted line; in the example (1·2 − 2·1) / −1 = 0.
            offset = (sumX * sumXY - sumY * sumXX) / F;

            valid = true;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);

            valid = false;
        }
    }

    public double firstCoefficient;

    public double secondCoefficient;

    public double sum;

    public double sumX;

    public double sumXX;

    public double sumXY;

    public double sumY;

    public boolean valid;

    public double velocity;

    public double offset;

    final RegressionContainer owner;
}
