package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Grid of angle and distance bins
 */
public class RadonGrid
{
	/**
	 * Origin X value
	 */
	public double xOrigin;

	/**
	 * Origin Y value
	 */
	public double yOrigin;

	/**
	 * Number of angle bins
	 */
	public int angleCount;

	/**
	 * Angle step size
	 */
	public double angleStep;

	/**
	 * Number of distance bins
	 */
	public int distCount;

	/**
	 * Maximum distance
	 */
	public double maxDistance;

	/**
	 * Distance step size
	 */
	public double distStep;

	/**
	 * 2-D array of linear fit objects
	 */
	public LinearFit[][] cells;
	final NullHolder owner;

	/**
	 * Initialize a new instance of the RadonGrid class
	 */
	public RadonGrid(NullHolder this0, double maxDistance, double distStep, int numAngles)
	{
		boolean go = RuntimeFlags.flowFlag;
		this.owner = this0;
		try
		{
			angleCount = Math.max(numAngles, 10);
			angleStep = Math.PI / angleCount;
			this.distStep = Math.max(distStep, 10.0);
			this.maxDistance = Math.max(maxDistance, 10.0 * this.distStep);
			distCount = (int) (this.maxDistance / this.distStep);
			if (!go)
			{
				if (distCount > 50)
				{
					distCount = 50;
					this.distStep = this.maxDistance / distCount;
				}
				cells = new LinearFit[angleCount][distCount];
				for (int i = 0; i < angleCount && !go; i++)
				{
					for (int j = 0; j < distCount; j++)
					{
						cells[i][j] = new LinearFit(this0);
						cells[i][j].sumW1 = 0.5 * angleStep + i * angleStep;
						cells[i][j].sumW0 = 0.5 * this.distStep + j * this.distStep;
					}
					if (go)
					{
						return;
					}
				}
			}
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Add a weighted sample to the cells around its distance and angle
	 * 
	 * @param offset
	 *            Distance of the sample
	 * @param angle
	 *            Angle of the sample in radians
	 * @param value
	 *            Sample value
	 * @param weight
	 *            Sample weight
	 */
	public void accumulate(double offset, double angle, double value, double weight)
	{
		boolean go = RuntimeFlags.flowFlag;
		try
		{
			offset = Math.max(offset, 0.001);
			int distBin = (int) (offset / distStep);
			int distMin = Math.max(0, distBin - 2);
			int distMax = Math.min(distCount - 1, distBin + 2);
			// Bring the angle into the range 0 to PI
			while (true)
			{
				if (angle < 0.0)
				{
					angle += Math.PI;
					if (go)
					{
						break;
					}
				} else
				{
					while (angle > Math.PI)
					{
						angle -= Math.PI;
						if (go)
						{
							return;
						}
						if (go)
						{
							break;
						}
					}
					break;
				}
			}
			int angleBin = (int) (angle / angleStep);
			for (int angleIdx = angleBin - 1; angleIdx <= angleBin + 1; angleIdx++)
			{
				if (go)
				{
					return;
				}
				// Angle bins wrap around at both ends
				int row = angleIdx;
				if (row < 0)
				{
					row += angleCount;
				}
				if (row >= angleCount)
				{
					row -= angleCount;
				}
				for (int distIdx = distMin; distIdx <= distMax; distIdx++)
				{
					LinearFit cell = cells[row][distIdx];
					double distWeight = distStep / (distStep + Math.abs(offset - cell.sumW0));
					distWeight *= distWeight;
					double angleWeight = Math.cos(angle - cell.sumW1);
					angleWeight *= angleWeight;
					cell.accumulate(offset, value, weight * angleWeight * distWeight);
				}
			}
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
