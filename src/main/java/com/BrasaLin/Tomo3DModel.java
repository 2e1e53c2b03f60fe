package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * The 3-D tomography model: a volume of slowness (1000 / velocity, as the tomography runners fill their grid) over the
 * near-surface model, whose layers it keeps; its velocity at a point is the volume's.
 */
public class Tomo3DModel extends VelocityModel
{
	protected SimulationGrid volume;
	protected String component;

	public Tomo3DModel(SimulationGrid volume, String component, double cellSize)
	{
		super(cellSize);
		this.volume = volume;
		this.component = component;
	}

	@Override
	public void evaluate(double x, double y, double z, boolean aboveSurface, boolean belowBase)
	{
		super.evaluate(x, y, z, aboveSurface, belowBase);
		try
		{
			if (layer < 0)
				return;
			volume.moveTo(x, y, z, true);
			float slowness = volume.sample(component);
			velocity = slowness > 0 ? 1000.0 / slowness : -1.0;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
