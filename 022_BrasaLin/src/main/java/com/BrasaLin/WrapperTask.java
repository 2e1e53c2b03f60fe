package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WrapperTask extends ColumnOperation
{
	protected ColumnProcessor target;

	public WrapperTask(ColumnProcessor target) {
		try
		{
			this.target = target;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void start() throws Exception {
		try
		{
			target.begin();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void process() throws Exception {
		try
		{
			if (!executed && scale < 0)
				return;
			target.processColumn(columnIndex, dataType, label, flags, scale, (float) offset);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
}
