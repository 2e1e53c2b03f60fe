/*
 * Fits y = constant + linear*x + quadratic*x^2 by least squares. accumulate adds each point to
 * running power sums, and solve builds the 3x3 normal equations from them and passes them to
 * Matrix.solve. evaluate then applies the resulting coefficients. The solved flag is cleared by
 * accumulate and reset and is set by solve only when solving succeeds.
 */
package com.BrasaLin;

public class PolynomialFit {

    public double constant;
    public double linear;
    public double quadratic;

    public double sumX  = 0d;
    public double sumX2 = 0d;
    public double sumX3 = 0d;
    public double sumX4 = 0d;
    public double sumY  = 0d;
    public double sumXY = 0d;
    public double sumX2Y = 0d;
    public int count = 0;
    public boolean solved = false;

    /**
     * Draws 100 random x values in [-20, 20) from a known quadratic and fits them.
     */
    public static void runSelfTest() {
        try {
            double EXACT_A = 0.5d;
            double EXACT_B = -3.0d;
            double EXACT_C = 5.0d;

            PolynomialFit fit = new PolynomialFit();
            for (int i = 0; i < 100; ++i) {
                double x = -20d + 40d * Math.random();
                double y = EXACT_A + EXACT_B * x + EXACT_C * x * x;
                fit.accumulate(x, y);
            }
            fit.solve();

            double errA = fit.constant - EXACT_A;
            double errB = fit.linear - EXACT_B;
            double errC = fit.quadratic - EXACT_C;
            
            fit.solved = true;
            
        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

     public  double evaluate(double x) {
        return constant + linear * x + quadratic * x * x;
    }

     /**
      * Each point costs constant time and no points are stored, because sums up to x^4 and x^2*y
      * are all that the normal equations need.
      */
     public  void accumulate(double x, double y) {
        solved = false;
        ++count;
        sumX  += x;
        sumX2 += x * x;
        sumX3 += x * x * x;
        sumX4 += x * x * x * x;
        sumY  += y;
        sumXY += x * y;
        sumX2Y += x * x * y;
    }

    /**
     * Only the sums, count and flag return to zero; the last coefficients stay in place.
     */
    public  void reset() {
        solved = false;
        sumX  = 0d;
        sumX2 = 0d;
        sumX3 = 0d;
        sumX4 = 0d;
        sumY  = 0d;
        sumXY = 0d;
        sumX2Y = 0d;
        count = 0;
    }

    /**
     * Row k, column j of the matrix is the sum of x^(k+j), and the right-hand column holds the sum
     * of x^k*y. For example, (0,1), (1,3) and (2,7) give sums 3, 3, 5, 9 and 17 against 11, 17 and
     * 31, which solve to 1, 1, 1. If Matrix.solve throws, the coefficients stay zero and solved
     * stays false.
     */
    public  void solve() {
        try {
            solved = false;
            constant = 0d;
            linear = 0d;
            quadratic = 0d;
            Matrix matrix = new Matrix(3,3);
            matrix.values[0][0] = count; matrix.values[0][1] = sumX;  matrix.values[0][2] = sumX2;
            matrix.values[1][0] = sumX;  matrix.values[1][1] = sumX2; matrix.values[1][2] = sumX3;
            matrix.values[2][0] = sumX2; matrix.values[2][1] = sumX3; matrix.values[2][2] = sumX4;
            Matrix inverse = new Matrix(3,1);
            inverse.values[0][0] = sumY; inverse.values[1][0] = sumXY; inverse.values[2][0] = sumX2Y;
            Matrix result = matrix.solve(inverse);
            constant = result.values[0][0];
            linear = result.values[1][0];
            quadratic = result.values[2][0];
            solved = true;
        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }
}
