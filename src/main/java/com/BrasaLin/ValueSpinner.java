/*
 * A one-cell grid widget holding a spinner that starts at 0 and steps by 1 up to
 * Integer.MAX_VALUE; currentValue reads its present value as an int.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A spinner of a whole number (0 and up) in a grid. */
public class ValueSpinner extends GridLayoutWidget
{
	protected JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

	public ValueSpinner(int insets)
	{
		super(insets);
		try { addComponent(spinner, 0, 0, 0.0, 10.0); }
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	public int currentValue() { return ((Number)spinner.getValue()).intValue(); }
}
