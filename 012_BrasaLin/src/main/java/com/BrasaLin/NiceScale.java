/*
 * Picks a grid step for span s, starting at 0.01 and growing by tens, then halving or dividing by
 * 2.5 until more than half the requested grid count fits.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class NiceScale {

	public static double niceStep(double s, int approxGrids) {

		try {
			approxGrids = Math.max(Math.min(approxGrids, 100), 5);
			int max_step = 2 * approxGrids;
			int mid_step = approxGrids / 2;
			s = Math.max(.01, s);
			double result = .01;
			int grids = (int) (s / result);

			while (grids > max_step) {
				result = result * 10;
				grids = (int) (s / result);
			}

			// For s=7 and approxGrids=10 the step reaches 1 with 7 grids, and 7 exceeds 5, so 1 is
			// returned.
			if (grids > mid_step)
				return result;

			result = result / 2;
			grids = (int) (s / result);

			if (grids > mid_step)
				return result;

			return result / 2.5;

		} catch (Exception e) {

			ExceptionMonitor.add(e);

			return s / 5;
		}

	}
}
