package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

/**
 * Sets the velocity of a layer for every shot and receiver: the first layer's velocity, raised
 * by the given percentage from each layer to the next one down.
 */
public class ColumnVelocityTask extends FillColumnTask
{
	/** Percent the velocity grows from one layer to the next. */
	public double increase;
	/** Velocity of layer 1. */
	public double firstVelocity;

	public ColumnVelocityTask(int layer, double increase, double firstVelocity)
	{
		super(layer);
		this.increase = increase;
		this.firstVelocity = firstVelocity;
	}

	/** The velocity this task gives its layer. */
	public double velocity()
	{
		return firstVelocity * Math.pow(1.0 + increase / 100.0, layer - 1);
	}

	@Override
	protected void apply(Table_Abstract table, String column) throws Exception
	{
		if (table == null)
		{
			return;
		}
		int c = table.column_indexOfColumn(column);
		double v = velocity();
		for (int row = 0; row < table.row_count(); row++)
		{
			table.putDouble(row, c, v);
		}
	}
}
