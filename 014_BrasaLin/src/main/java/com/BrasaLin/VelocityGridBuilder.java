/*
 * Fills a project's 3D float grid with reciprocal-velocity values (1000 / velocity), chosen by the
 * layer each cell's elevation falls in. For every layer index it loads an elevation grid and a
 * velocity grid by Pecos column names at the project's cell size. Then, for each x, y column, it
 * samples every layer at the column position and assigns each z cell from the layer whose
 * elevation interval contains it. The code treats surface 0 as the top and surface n as the
 * deepest.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

public class VelocityGridBuilder
{
    public static void buildVelocityGrid(AnalysisProject project)
    {
        try
        {
        	double dv = project.getCellSize();
        	int n = AppContext.getInstance().getModel().getLayerSet().getLastIndex();
        	BinGeometry[] binset1 = new BinGeometry[n + 1];
        	BinGeometry[] binset2 = new BinGeometry[n + 1];
        	// The sample buffers have 20 slots, so the layer count n + 1 must not exceed 20;
        	// otherwise the fill loops throw and the catch below ends the build.
        	double[] arrayOfDouble1 = new double[20];
        	double[] arrayOfDouble2 = new double[20];
        	int i = 0;
        	int j = 0;
        	while (j <= n)
        	{
        		binset1[j] = ValueUtils.loadGrid(dv, dv, Pecos.getColNameElev(j), false);
        		binset2[j] = ValueUtils.loadGrid(dv, dv, Pecos.getColNameVel(j), false);
        		++j;
        	}
        	j = project.getSizeX();
        	int k = project.getSizeY();
        	int m = project.getSizeZ();
        	float[][][] arrayOfFloat = project.getData();
        	while (i < j)
        	{
        		int i1 = 0;
        		while (i1 < k)
        		{
        			// moveTo at z 0 sets currentX and currentY for the column; the layers are
        			// sampled once per column, not once per cell.
        			project.moveTo(i, i1, 0);
        			for (int i2 = 0; i2 < n + 1; i2++)
        			{
        				arrayOfDouble2[i2] = binset2[i2].valueAt(project.currentX, project.currentY);
        			}
        			for (int i2 = 0; i2 < n + 1; i2++)
        			{
        				arrayOfDouble1[i2] = binset1[i2].valueAt(project.currentX, project.currentY);
        			}
        			for (int i3 = 0; i3 < m; i3++)
        			{
        				project.moveTo(i, i1, i3);
        				// each cell holds 1000 divided by the velocity of the layer it falls in
        				boolean warn = false;
        				// At or below the deepest surface, the deepest layer's velocity is used.
        				// The top check runs after this one, so a cell that meets both conditions
        				// gets the top value.
        				if (project.currentElevation <= arrayOfDouble1[n])
        				{
        					arrayOfFloat[i][i1][i3] = (float)(1000.0D / arrayOfDouble2[n]);
        					warn = true;
        				}
        				if (project.currentElevation >= arrayOfDouble1[0])
        				{
        					// Above the top surface the value is scaled by 0.9; for example,
        					// velocity 2000 gives 1000 / 2000 = 0.5, times 0.9 = 0.45.
        					arrayOfFloat[i][i1][i3] = 0.9F * (float)(1000.0D / arrayOfDouble2[0]);
        					warn = true;
        				}
        				if (!warn)
        				{
        					for (int i2 = 0; i2 < n; i2++)
        					{
        						// Layer i2 spans from surface i2 + 1 below to surface i2 above. A
        						// cell lying exactly on a shared surface matches both layers, and
        						// the later, deeper layer wins.
        						if (project.currentElevation >= arrayOfDouble1[i2 + 1] && project.currentElevation <= arrayOfDouble1[i2])
        						{
        							arrayOfFloat[i][i1][i3] = (float)(1000.0D / arrayOfDouble2[i2]);
        							warn = true;
        						}
        					}
        				}
        				// A cell that matches no interval, for example where surfaces cross, falls
        				// back to the deepest layer's value.
        				if (!warn)
        				{
        					arrayOfFloat[i][i1][i3] = (float)(1000.0D / arrayOfDouble2[n]);
        				}
        			}
        			i1++;
        		}
        		i++;
        	}
        }
        catch (Exception ex)
        {
        	// Errors are printed rather than rethrown, so cells filled before the failure keep
        	// their values.
        	ex.printStackTrace();
        }
    }
}
