package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Sets the velocity of a layer for every shot and receiver: the first layer's velocity, raised
 * by the given percentage from each layer to the next one down.
 */
public class ColumnVelocityTask extends ProgressTask
{
	public int layer;
	/** Percent the velocity grows from one layer to the next. */
	public double increase;
	/** Velocity of layer 1. */
	public double firstVelocity;

	public ColumnVelocityTask(int layer, double increase, double firstVelocity)
	{
		this.layer = layer;
		this.increase = increase;
		this.firstVelocity = firstVelocity;
	}

	/** The velocity this task gives its layer. */
	public double velocity()
	{
		return firstVelocity * Math.pow(1.0 + increase / 100.0, layer - 1);
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppContext app = AppContext.getInstance();
			String column = Pecos.getColNameVel(layer);
			app.ensureShotColumn(column, 0.0);
			app.ensureReceiverColumn(column, 0.0);
			set(app.shotTable(), column);
			set(app.receiverTable(), column);
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	protected void set(Table_Abstract table, String column) throws Exception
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
