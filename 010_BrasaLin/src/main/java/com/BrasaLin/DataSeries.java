package com.BrasaLin;

/**
 * Holds three coordinate values and an array of values,
 * owned by a data pane.
 */
public class DataSeries
{
	/**
	 * Creates a new data record owned by the given data pane.
	 * @param dataPane  the data pane that owns this record
	 */
	public DataSeries(DataPane dataPane)
	{
		this.owner = dataPane;
	}//DataSeries

	/** The data pane that owns this record. */
	final DataPane	owner;

	/** X coordinate. */
	public double		xValue;

	/** Y coordinate. */
	public double		yValue;

	/** Z coordinate. */
	public double		zValue;

	/** Array of values stored for this record. */
	public double[]	coords;
}//DataSeries
