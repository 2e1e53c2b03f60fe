package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.IAction_Base;

/**
 * One station (receiver or shot) that TrajectoryAdjuster (or its twins TraceMatcher, SolverTask) moves: its first (origin) and present
 * position, and what the traces of a pass add to it: the shifts along their rays (adjustX,
 * adjustY with their number, weight), the misfits by layer (sumErrors, counts) and the late picks (hits).
 */
public class TrajectoryNode
{
	public final IAction_Base owner;
	/** The station's row in its table. */
	public int index;
	public double originX, originY;
	public double x, y;
	public double adjustX, adjustY, weight;
	public double[] sumErrors;
	public double[] counts;
	public int hits;

	public TrajectoryNode(IAction_Base owner)
	{
		this.owner = owner;
	}

	/** Starts a pass: what the traces add is cleared. */
	public void apply()
	{
		adjustX = 0.0;
		adjustY = 0.0;
		weight = 0.0;
		hits = 0;
		if (sumErrors != null) java.util.Arrays.fill(sumErrors, 0.0);
		if (counts != null) java.util.Arrays.fill(counts, 0.0);
	}

	/** Ends a pass: the station moves by the mean shift of its traces, which is cleared. */
	public void reset()
	{
		if (weight > 0)
		{
			x += adjustX / weight;
			y += adjustY / weight;
		}
		adjustX = 0.0;
		adjustY = 0.0;
		weight = 0.0;
	}

	/** Writes the position to the station's row of the set; 1 when the station moved, else 0. */
	public int applyTo(CalibrationContext.Stations points) throws Exception
	{
		if (x == originX && y == originY) return 0;
		points.moveTo(index, x, y);
		return 1;
	}
}
