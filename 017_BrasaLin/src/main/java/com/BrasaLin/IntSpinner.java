/*
 * Swing spinner for whole numbers: the constructor installs an int number model, and the getter
 * and setter cast to that model, sending any exception to ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

//spinner backed by an int number model
public class IntSpinner extends JSpinner
{
	public IntSpinner(int value, int min, int max, int step)
	{
		try
		{
			// SpinnerNumberModel rejects a value outside min..max (for example value 5 with max
			// 3), and the spinner then keeps its default model.
			setModel(new SpinnerNumberModel(value, min, max, step));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void setIntValue(int value)
	{
		try
		{
			((SpinnerNumberModel)getModel()).setValue(value);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public int getIntValue()
	{
		try
		{
			return ((SpinnerNumberModel)getModel()).getNumber().intValue();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			// On failure this returns 0, the same as a real zero.
			return 0;
		}
	}
}
