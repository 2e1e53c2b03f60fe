/*
 * Forwards column-scan callbacks to a ColumnProcessor: scanFinished calls begin and each scanStep
 * passes the current position, shot, receiver and trace values on. Exceptions are logged, then
 * rethrown.
 */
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
	public void scanFinished() throws Exception {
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
	public void scanStep() throws Exception {
		try
		{
			if (ExceptionMonitor.a == 0 && traceValue < 0)
				return;
			// traceOffset is narrowed to float for the processor.
			target.processColumn(midX, midY, shotNumber, receiverNumber, traceValue, (float) traceOffset);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
}
