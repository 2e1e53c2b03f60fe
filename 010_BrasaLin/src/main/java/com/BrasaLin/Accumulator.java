package com.BrasaLin;

/** Accumulates values for an average */
public class Accumulator
{
	/** Accumulator column */
	public int column;

	/** Accumulator row */
	public int row;

	/** Accumulator value */
	public double sum;

	/** Accumulator weight; starts just above zero */
	public double weight;

	/** Stored value, initially zero */
	public double lastValue;

	/** Owning set */
	final AccumulatorSet owner;

	/** Creates an empty accumulator.
	 * @param owner Owning set
	 * @param row Accumulator row index
	 * @param column Accumulator column index
	 */
	public Accumulator(AccumulatorSet owner, int row, int column)
	{
		this.owner = owner;
		sum = 0.0;
		weight = 1e-20;
		lastValue = 0.0;
		this.column = column;
		this.row = row;
	}

	/** Adds in a value.
	 * @param v Value to add
	 */
	public void add(float v)
	{
		sum += v;
		weight += 1.0;
	}

}
