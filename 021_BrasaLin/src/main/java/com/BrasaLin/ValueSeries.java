package com.BrasaLin;

public class ValueSeries
{
	final Ensembles owner;

	/**
	 * Protected constructor.
	 * 
	 * @param ensembles
	 *            Object that owns this ValueSeries object.
	 */
	protected ValueSeries( Ensembles ensembles )
	{
		owner = ensembles;
	}

	/**
	 * Series values.
	 */
	public float[] values;

	/**
	 * Enabled flag.
	 */
	public boolean enabled;

}
