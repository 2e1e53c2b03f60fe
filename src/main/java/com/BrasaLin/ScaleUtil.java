package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ScaleUtil {

    /**
     * Computes a reasonable step value given a total range and desired number of divisions.
     * This method dynamically adjusts the scale to produce step sizes like 1, 2, 5, 10, 20, etc.
     *
     * @param range the total numeric range
     * @param visualRange the approximate number of divisions desired
     * @return a suitable step value
     */
    public static double computeStep (double range, int visualRange) {
         try {
             int adjustedVisualRange = Math.max (Math.min (visualRange, 100), 5);
             int maxdiv = 2 * adjustedVisualRange;
             int mindiv = adjustedVisualRange / 2;

             // Avoid dividing by zero or negative values.

             range = Math.max (0.01, range);

             // Compute a desired step size such that range / step yields a desired number
             // of divisions. We try to pick steps from the set {1, 2, 5} times powers of 10.
             double step = .01;
             int tdiv = (int)(range / step);

             while (tdiv > maxdiv) {
                 step *= 10;
                 tdiv = (int)(range / step);
             }

             if (tdiv > mindiv) {
                 return step;
             }

             // If the range is small compared to the desired division count, refine further.
             step /= 2;
             tdiv = (int)(range / step);
             return tdiv > mindiv ? step : step / 2.5;
         }
         catch (Exception e) {
             ExceptionMonitor.add (e);
             return range / 5;
         }
    }
}
