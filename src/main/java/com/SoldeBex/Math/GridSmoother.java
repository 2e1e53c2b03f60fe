/*
 * Replaces each cell of a grid with the mean of the square window of half-width radius around it,
 * using a buffer that is kept between calls.
 */
package com.SoldeBex.Math;

public class GridSmoother
{
	protected float[][] m_temp = new float[3][3];

	public GridSmoother()
	{
	}

	public void smooth(float[][] grid, int radius)
	{
		try
		{
			int zCount = grid.length;
			int xCount = grid[0].length;
			// reallocate the buffer when either dimension differs
			boolean cleanup = (zCount != m_temp.length);
			if(!cleanup) cleanup = (xCount != m_temp[0].length);
			if(cleanup) m_temp = new float[zCount][xCount];
			// Smoothing reads from this copy so that each average uses the original values, not
			// cells that have already been overwritten.
			for(int z = 0; z<zCount; z++)
				for(int x = 0; x<xCount; x++)
					m_temp[z][x] = grid[z][x];
			for(int z = 0; z<zCount; z++)
			{
				for(int x = 0; x<xCount; x++)
				{
					int z1 = Math.max(z-radius, 0);
					int z2 = Math.min(z+radius, zCount-1);
					int x1 = Math.max(x-radius, 0);
					int x2 = Math.min(x+radius, xCount-1);
					float sum = (float)0;
					// Windows are clipped at the edges, so count shrinks: with radius 1, a corner
					// cell averages 4 cells, not 9.
					int count = 0;
					for(int z0 = z1; z0<=z2; z0++)
					{
						for(int x0 = x1; x0<=x2; x0++)
						{
							sum += m_temp[z0][x0];
							count++;
						}
					}
					grid[z][x] = sum/count;
				}
			}
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
}
