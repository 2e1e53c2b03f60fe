/*
 * Integer spinner backed by a SpinnerNumberModel. Model errors go to ExceptionMonitor and are not
 * thrown; for example, the constructor fails when value lies outside minimum..maximum. If reading
 * fails, getNumber2 returns 0, and a caller cannot tell that apart from a real 0.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumberSpinner extends JSpinner
{
  public NumberSpinner(int value, int minimum, int maximum, int step)
  {
    try
    {
      setModel(new SpinnerNumberModel(value, minimum, maximum, step));
    } catch (Exception ex) {
    	ExceptionMonitor.add(ex);
    }
  }

  public void setNumber(int value) {
    try {
      ((SpinnerNumberModel)getModel()).setValue(Integer.valueOf(value));
    } catch (Exception ex) {
    	ExceptionMonitor.add(ex);
    }
  }

  public int getNumber2() {
    try {
      return ((SpinnerNumberModel)getModel()).getNumber().intValue();
    } catch (Exception ex) {
    	ExceptionMonitor.add(ex);
    }

    return 0;
  }
}
