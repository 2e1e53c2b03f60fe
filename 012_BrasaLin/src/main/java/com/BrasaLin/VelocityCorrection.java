/*
 * Fills the grid of CorrectionTables with 1000 divided by a curve velocity. Each X and Y cell is
 * sampled from one elevation and one velocity curve per index, up to the project's max index. Each
 * Z level then takes the velocity of the interval holding ct.z, 0.9 times the first curve's
 * velocity above the top, or the last curve's velocity below. An exception prints its trace and
 * ends the fill where it stopped.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

public class VelocityCorrection {

	public static void applyCorrection(CorrectionTables ct) {

		try {

			double depth = ct.getDepth();


			int c_max = G.getInstance().getProject().getCurves().getMaxIndex();
			int curve_count = c_max+1;

			BinGeometry bs[] = new BinGeometry[curve_count];
			BinGeometry bs_vel[] = new BinGeometry[curve_count];

			double[] gel_arr = new double[20];
			double[] vel_arr = new double[20];

			int i = 0;
			
			while (i <= c_max) {

				bs[i] = CurveFactory.createCurve(depth, depth, Pecos.getColNameElev(i), false);
				bs_vel[i] = CurveFactory.createCurve(depth, depth, Pecos.getColNameVel(i), false);

				i++;
				
			}

			// i is reused here as the X count.
			i = ct.getCountX();

			int c_count = ct.getCountY();
			int t_count = ct.getCountZ();
			double[][][] corr_arr = ct.getGrid();

			int k;
			int j;
			j = 0;

			while (j < i) {
				int n = 0;

				for (; n < c_count; n++) {
					// Positions at Z index 0 so ct.x and ct.y give the sampling point for every
					// curve in this cell.
					ct.setPosition(j, n, 0);

					k = 0;

					while (k < curve_count) {

						vel_arr[k] = bs_vel[k].valueAt(ct.x, ct.y);

						k++;
					}

					k = 0;

					while (k < curve_count) {

						gel_arr[k] = bs[k].valueAt(ct.x, ct.y);

						k++;
					}

					for (k = 0; k < t_count; k++) {
						ct.setPosition(j, n, k);

						boolean flag = false;

						// at or below the last curve
						if (ct.z <= gel_arr[curve_count - 1]) {

							corr_arr[j][n][k] = (float) (1000D / vel_arr[curve_count - 1]);

							flag = true;
						}

						// at or above the first curve
						if (ct.z >= gel_arr[0]) {

							corr_arr[j][n][k] = 0.9F * (float) (1000D / vel_arr[0]);

							flag = true;
						}

						if (!flag) {

							// every matching interval is applied, the last one wins
							for (int m = 0; m < curve_count - 1; m++) {

								// Interval m runs from gel_arr[m+1] up to gel_arr[m], so
								// elevations are expected to fall as the index rises.
								if (ct.z >= gel_arr[m + 1] && ct.z <= gel_arr[m]) {

									corr_arr[j][n][k] = (float) (1000D / vel_arr[m]);

									flag = true;
								}
							}
						}

						if (flag)
							continue;

						// Reached only when ct.z lies strictly between the end curves and falls in
						// no interval, which can happen when the elevations are not in descending
						// order.
						corr_arr[j][n][k] = (float) (1000D / vel_arr[curve_count - 1]);

					}

				}

				j++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
