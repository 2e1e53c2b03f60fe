/*
 * Fills the source's 3-D data array in place with slowness, 1000 divided by velocity, chosen per
 * cell from a stack of layers. An elevation grid and a velocity grid are loaded for each layer at
 * the source's cell size, then every depth, row and column is visited. moveTo sets the x, y and z
 * that the loops read. Any exception stops the fill and is printed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

public class GridBuilder
{
	public static void buildGrid(final GridSource headerSource)
	{
		try
		{
			int i, k;
			final double nCoeffs = headerSource.getCellSize();
			// Layer count is the last index plus one; the 20-slot arrays below can hold at most 20
			// layers.
			final int nFiles = AppContext.getInstance().getVelocityModel().getLayers().getLastIndex() + 1;
			final Constants2[]
			elevation = new Constants2[nFiles], velocity = new Constants2[nFiles];
			final double []
			elevArray = new double[20], velArray = new double[20];
			for (i = 0; i <= nFiles - 1; i++)
			{
				elevation[i] = Resources.loadGrid(nCoeffs, nCoeffs, Pecos.getColNameElev(i), false);
				velocity[i] = Resources.loadGrid(nCoeffs, nCoeffs, Pecos.getColNameVel(i), false);
			}
			final int
			nDepths = headerSource.getDepthCount(),
			nRows = headerSource.getRowCount(),
			nCols = headerSource.getColumnCount();
			final float[][][] data = headerSource.getData();
			boolean done;
			for (k = 0; k < nDepths; k++)
			{
				for (i = 0; i < nRows; i++) // lines
				{
					// Layer elevations and velocities are sampled once per row, at column 0, and
					// reused for every column of that row.
					headerSource.moveTo(k, i, 0);
					for (int m = 0; m < nFiles; m++)
						velArray[m] = velocity[m].valueAt(headerSource.x, headerSource.y);
					for (int m = 0; m < nFiles; m++)
						elevArray[m] = elevation[m].valueAt(headerSource.x, headerSource.y);

					for (int m = 0; m < nCols; m++) // explore along
													// current line
					{
						headerSource.moveTo(k, i, m);
						done = false;
						// A z at or under the last layer's elevation takes the last layer; the
						// next test still runs and overwrites this if z is also at or above the
						// first elevation.
						if (headerSource.z <= elevArray[nFiles - 1])
						{
							data[k][i][m] = (float) (1000 / velArray[nFiles - 1]);
							done = true;
						}
						if (headerSource.z >= elevArray[0])
						{
							// At or above the first elevation the first layer's slowness is scaled
							// by 0.9, e.g. velocity 2000 gives 0.45 instead of 0.5.
							data[k][i][m] = 0.9f * (float) (1000 / velArray[0]);
							done = true;
						}
						// Elevations are expected in descending order; with no break, the last
						// pair bracketing z wins.
						if (!done)
							for (int n = 0; n < nFiles - 1; n++)
								if (headerSource.z >= elevArray[n + 1] && headerSource.z <= elevArray[n])
								{
									// Example: a bracketing layer with velocity 2500 stores 0.4.
									data[k][i][m] = (float) (1000 / velArray[n]);
									done = true;
								}
						// When no pair brackets z, e.g. elevations out of order, the last layer is
						// used.
						if (!done) data[k][i][m] = (float) (1000 / velArray[nFiles - 1]);
					}
				}
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
}
