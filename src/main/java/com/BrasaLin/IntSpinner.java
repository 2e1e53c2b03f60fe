/*
 * JSpinner limited to integers through a SpinnerNumberModel, with typed accessors that log
 * failures instead of throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner
{
	public IntSpinner(int setValue, int minimum, int maximum, int increment)
	{
		try
		{
			// SpinnerNumberModel throws IllegalArgumentException when the start value lies outside
			// minimum to maximum; the exception is logged and the spinner keeps the default model
			// JSpinner created.
			SpinnerNumberModel spinnernumbermodel = new SpinnerNumberModel(setValue, minimum, maximum, increment);
			setModel(spinnernumbermodel);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public void setValue2(int value)
	{
		try
		{
			SpinnerNumberModel spinnernumbermodel = (SpinnerNumberModel)getModel();
			spinnernumbermodel.setValue(Integer.valueOf(value));
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public int getIntValue()
	{
		try
		{
			SpinnerNumberModel spinnernumbermodel = (SpinnerNumberModel)getModel();
			return spinnernumbermodel.getNumber().intValue();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// Zero is also a valid spinner value, so callers cannot tell a failure from a real
			// zero.
			return 0;
		}
	}
}
