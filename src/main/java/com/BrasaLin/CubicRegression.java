/*
 * Keeps running power sums of the sample x and y values and fits y = constant + linear·x +
 * quadratic·x² by least squares. addSample updates the sums and clears solved. solve builds the
 * 3×3 normal equations from those sums, has Matrix solve them, and sets solved only when that
 * succeeds. evaluate uses the stored coefficients without checking solved.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class CubicRegression {
   public double sumX = 0;
   public double sumX2 = 0;
   public double sumX3 = 0;
   public double sumX4 = 0;
   public double sumY = 0;
   public double sumXY = 0;
   public double sumX2Y = 0;
   public int count = 0;
   public double constant, linear, quadratic;
   public boolean solved = false;

   public double evaluate(double x) {
      return constant + linear*x + quadratic*x*x;
   }

   public void addSample(double x, double y) {
      solved = false;
      ++count;
      sumX += x;
      sumX2 += x*x;
      sumX3 += x*x*x;
      sumX4 += x*x*x*x;
      sumY += y;
      sumXY += x*y;
      sumX2Y += x*x*y;
   }

   /**
    * Clears the sums and count but keeps the last coefficients, so evaluate still returns the
    * previous fit until solve runs again.
    */
   public void reset() {
      solved = false;
      sumX = sumX2 = sumX3 = sumX4 = 0;
      sumY = sumXY = sumX2Y = 0;
      count = 0;
   }

   public static void selfTest() {
      try {

         // Init:
         double a0 = 0.5;
         double a1 = -3.0;
         double a2 = 5.0;
         CubicRegression cr = new CubicRegression();

         // Generate samples, accumulate:
         final int sampleCount = 100;
         // Each sample lies exactly on the chosen quadratic, with x drawn from [-20, 20).
         for(int i=0; i<sampleCount; ++i) {
            double x = -20 + 40*Math.random();
            double y = a0 + a1*x + a2*x*x;
            cr.addSample(x, y);
         }

         // Solve, compare:
         cr.solve();
         double errA0 = cr.constant - a0;
         double errA1 = cr.linear - a1;
         double errA2 = cr.quadratic - a2;
         cr.solved = true;

      }
      catch(Exception e) {
         ExceptionMonitor.add(e);
      }
   }//selfTest

   public void solve() {
      try {

         // Coefficients are zeroed first, so if A.solve throws they stay zero and solved stays
         // false; the exception is only logged.
         solved = false;
         constant = linear = quadratic = 0;

         Matrix A, B;

         // Normal equations, for example with samples (0,1), (1,3), (2,7): count 3, sumX 3, sumX2
         // 5, sumX3 9, sumX4 17, sumY 11, sumXY 17 and sumX2Y 31. Solving gives constant 1, linear
         // 1 and quadratic 1.
         A = new Matrix(3, 3);
         A.values[0][0] = count;
         A.values[0][1] = sumX;
         A.values[0][2] = sumX2;
         A.values[1][0] = sumX;
         A.values[1][1] = sumX2;
         A.values[1][2] = sumX3;
         A.values[2][0] = sumX2;
         A.values[2][1] = sumX3;
         A.values[2][2] = sumX4;

         B = new Matrix(3, 1);
         B.values[0][0] = sumY;
         B.values[1][0] = sumXY;
         B.values[2][0] = sumX2Y;

         Matrix X = A.solve(B);
         constant = X.values[0][0];
         linear = X.values[1][0];
         quadratic = X.values[2][0];
         solved = true;
      }
      catch(Exception e) {
         ExceptionMonitor.add(e);
      }
   }//solve()

}//CubicRegression
