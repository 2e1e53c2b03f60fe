package com.BrasaLin;

/**
 * The velocity under the surface from an uphole survey: each uphole, at its x and y, holds the
 * depths below the surface where its layers end and the velocity of each layer; sample() gives,
 * at any x and y, the velocity at each wanted depth, weighting the upholes by the inverse square
 * of their distance. The near-surface layer model (LayerModel) reads its first layer through it
 * when that layer is the uphole survey (Element.getInterpolator()). Written from that caller
 * (023 names it Interpolator, a name other parts give other classes); no part declares it.
 */
public class UpholeInterpolator
{
	protected final double[] x;
	protected final double[] y;
	protected final float[][] bases;
	protected final float[][] velocities;
	protected double interval = 0.0;
	protected double depth;

	/** One uphole a row: its position, the depths of its layers' bases and its layers' velocities. */
	public UpholeInterpolator(double[] x, double[] y, float[][] bases, float[][] velocities)
	{
		this.x = x;
		this.y = y;
		this.bases = bases;
		this.velocities = velocities;
		for (float[] base : bases)
			if (base.length > 0)
				depth = Math.max(depth, base[base.length - 1]);
	}

	/** The depth the upholes reach (or the one setSampling set). */
	public double getDepth()
	{
		return depth;
	}

	/** The sampling interval set by setSampling (0 until then). */
	public double getInterval()
	{
		return interval;
	}

	public void setSampling(double interval, double depth)
	{
		this.interval = interval;
		this.depth = depth;
	}

	/**
	 * Fills velocities with the velocity at each of the depths (below the surface, whose
	 * elevation is given) at the point px, py.
	 */
	public void sample(double px, double py, double surface, float[] depths, float[] velocities)
	{
		for (int s = 0; s < depths.length && s < velocities.length; s++)
		{
			double sum = 0.0;
			double weights = 0.0;
			for (int u = 0; u < x.length; u++)
			{
				double d2 = (px - x[u]) * (px - x[u]) + (py - y[u]) * (py - y[u]);
				double v = velocityAt(u, depths[s]);
				if (d2 < 1.0e-12)
				{
					sum = v;
					weights = 1.0;
					break;
				}
				sum += v / d2;
				weights += 1.0 / d2;
			}
			velocities[s] = weights > 0.0 ? (float) (sum / weights) : 0.0f;
		}
	}

	/** The velocity of the uphole's layer that holds the depth (its last layer below them all). */
	protected double velocityAt(int uphole, double at)
	{
		float[] base = bases[uphole];
		for (int layer = 0; layer < base.length; layer++)
			if (at <= base[layer])
				return velocities[uphole][layer];
		return velocities[uphole][velocities[uphole].length - 1];
	}
}
