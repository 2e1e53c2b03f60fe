/*
 * A JSpinner fixed to whole numbers through a SpinnerNumberModel. Any exception from building,
 * setting or reading the model goes to ExceptionMonitor instead of reaching the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner {
	
	public IntSpinner(int value, int minimum, int maximum, int step) {
		
		try {
			
			// SpinnerNumberModel rejects a value outside minimum..maximum; the spinner then keeps
			// the default model it was built with.
			SpinnerNumberModel model = new SpinnerNumberModel(value, minimum, maximum, step);
			this.setModel(model);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
	
	public void setIntValue(int value) {
		
		try {
			// The cast fails if another kind of model has been installed; the exception is
			// reported and nothing is set.
			SpinnerNumberModel model = (SpinnerNumberModel)this.getModel();
			model.setValue(value);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
	
	public int getIntValue() {
		
		try {
			SpinnerNumberModel model = (SpinnerNumberModel)this.getModel();
			return model.getNumber().intValue();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			// A failed read returns 0, which the caller cannot tell apart from a real zero.
			return 0;
		}
	}
}
