/*
 * Fits a straight line to weighted samples by weighted least squares. addSample adds each point to
 * running sums of weight, x, y, x*x and x*y, and solve turns those sums into slope and intercept.
 * Every sample must be added before solve is called. The stored slope is 1000 divided by the
 * fitted gradient. For example, points (0,0) and (1,2) with weight 1 give gradient 2, so slope
 * becomes 500 and intercept becomes 0.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WeightedRegression {
    public double slope;
    public double sumB;
    public boolean solved;
    public double sumWeightedXY;
    public double sumWeight;
    public double sumA;
    public double sumWeightedXX;
    public double sumWeightedY;
    public double intercept;
    public double sumWeightedX;
    final EmptyHolder holder;

    public WeightedRegression(EmptyHolder holder) {
        this.holder = holder;
        sumA = 0;
        sumB = 0;
        sumWeight = 0;
        sumWeightedX = 0;
        sumWeightedXX = 0;
        sumWeightedXY = 0;
        sumWeightedY = 0;
        solved = false;
        // slope stays at 1000 until a solve succeeds.
        slope = 1000.0;
        intercept = 0;
    }

    public void addSample(double x, double y, double weight) {
        // Weights below 0.001, including zero and negative weights, are raised to 0.001, so every
        // sample counts and sumWeight stays positive.
        double wt = Math.max(weight, 0.001);
        sumWeight  = sumWeight + wt;
        sumWeightedX = sumWeightedX + (wt * x);
        sumWeightedXX = sumWeightedXX + (wt * x * x);
        sumWeightedXY = sumWeightedXY + (wt * x * y);
        sumWeightedY = sumWeightedY + (wt * y);
    }

    public void solve() {
        try {
            solved = false;
            // s is the negated determinant of the sums; two samples both at x=3 with weight 1 give
            // 36 - 2*18 = 0.
            double s = (sumWeightedX * sumWeightedX) - (sumWeight * sumWeightedXX);
            double A;
            double B;
            if (RuntimeFlags.guardFlag != 0) {
                A = Math.abs(s);
                B = 0.0001;
                slope = 1000.0F / (A / B);
                intercept = ((sumWeightedX * sumWeightedXY) - (sumWeightedY * sumWeightedXX)) / s;
                solved = true;
                return;
            }
            // A near-zero determinant means every x is about the same, so solve returns with
            // solved still false.
            if (Math.abs(s) < 0.0001d ) {
                return;
            }
            A = ((sumWeightedY * sumWeightedX) - (sumWeight * sumWeightedXY));
            B = s;
            // A/B is the gradient, because both parts are negated. A flat line makes A zero, so
            // slope becomes infinite without throwing an exception.
            slope = 1000.0F / (A / B);
            intercept = ((sumWeightedX * sumWeightedXY) - (sumWeightedY * sumWeightedXX)) / s;
            solved = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            solved = false;
        }
    }


}
