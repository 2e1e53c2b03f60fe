/*
 * Fills a three-dimensional grid with 1000 divided by a layer velocity at each point. It first
 * loads an elevation table and a velocity table for every profile at the model's depth. For each
 * x,y column it samples all profiles, then gives each z level the value of the layer whose
 * elevations bracket it. Points above the top profile get a reduced value, and points below the
 * bottom profile get the bottom layer's value.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

public class VelocityGridBuilder {

	/**
	 * The layer tests assume that elevations at a column fall as the profile index rises, with
	 * elevation[0] the top.
	 */
	public static void fillSpeedGrid(GridModel gridModel) {

		try {
			int rn1, rn2, rn3, rn4;
			Flags[] tblElev;
			Flags[] tblVel;
			boolean found;
			double currentElevation;
			double speedAtPoint;

			double point_depth;
			int ndeps;
			int data_point_count;
			// elevations and velocities of the profiles at the current grid column
			double[] elevation = new double[20];
			double[] velocity = new double[20];

			point_depth = gridModel.getDepth();

			// One table pair per profile; the per-column arrays hold at most 20 profiles.
			data_point_count = AppContext.getInstance().getProject().getProfiles().getLastIndex() + 1;

			tblElev = new Flags[data_point_count];
			tblVel = new Flags[data_point_count];

			rn1 = 0;
			while (rn1 < data_point_count) {

				tblElev[rn1] = Config6.loadTable(point_depth, point_depth, Pecos.getColNameElev(rn1), false);
				tblVel[rn1] = Config6.loadTable(point_depth, point_depth, Pecos.getColNameVel(rn1), false);

				rn1++;

			}

			int xCount = gridModel.getXCount();
			int yCount = gridModel.getYCount();
			ndeps = gridModel.getZCount();
			float[][][] grid = gridModel.getGrid();

			rn1 = 0;
			while (rn1 < xCount) {

				rn2 = 0;
				while (rn2 < yCount) {

					// Set to level 0 here so that posX and posY, read below, belong to this
					// column.
					gridModel.setPosition(rn1, rn2, 0);
					rn3 = 0;
					while (rn3 < data_point_count) {
						velocity[rn3] = tblVel[rn3].valueAt(gridModel.posX, gridModel.posY);

						rn3++;

					}

					rn3 = 0;
					while (rn3 < data_point_count) {

						elevation[rn3] = tblElev[rn3].valueAt(gridModel.posX, gridModel.posY);

						rn3++;

					}

					// now we have velocities and their depths;
					// pick the value of the layer that contains each point
					rn3 = 0;
					while (rn3 < ndeps) {

						gridModel.setPosition(rn1, rn2, rn3);
						currentElevation = gridModel.posZ;
						found = false;

						// Example: elevations 100, 50, 0 and velocities 2000, 2500, 3000; z = -5
						// gets 1000/3000, z = 75 falls between 100 and 50 and gets 1000/2000 =
						// 0.5.
						if (currentElevation <= elevation[data_point_count - 1]) {
							speedAtPoint = 1000.0 / velocity[data_point_count - 1];
							grid[rn1][rn2][rn3] = (float) speedAtPoint;

							found = true;
						}

						// Runs after the bottom test, so with one profile it overwrites that
						// value; at or above the top, z = 120 gets 0.9 * 0.5 = 0.45.
						if (currentElevation >= elevation[0]) {
							speedAtPoint = 1000.0 / velocity[0];

							grid[rn1][rn2][rn3] = 0.9f * (float) speedAtPoint;

							found = true;
						}

						if (found == false) {
							rn4 = 0;
							// A point exactly on an inner elevation matches two brackets, and the
							// later, deeper one wins.
							while (rn4 < data_point_count - 1) {
								if (currentElevation >= elevation[rn4 + 1] && currentElevation <= elevation[rn4]) {
									speedAtPoint = 1000.0 / velocity[rn4];
									grid[rn1][rn2][rn3] = (float) speedAtPoint;

									found = true;

								}

								rn4++;

							}

						}

						// Used when no bracket matched, for example when elevations are out of
						// order.
						if (found == false) {
							speedAtPoint = 1000.0 / velocity[data_point_count - 1];
							grid[rn1][rn2][rn3] = (float) speedAtPoint;

						}

						rn3++;

					}

					rn2++;

				}

				rn1++;

			}

		} catch (Exception ex) {
			// An error stops the fill and leaves the cells already written as they are.
			ex.printStackTrace();
		}

	}

}
