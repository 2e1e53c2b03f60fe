/*
 * Wraps a JSpinner around an int SpinnerNumberModel so callers set and read plain ints, with
 * exceptions sent to ExceptionMonitor instead of thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner
{
  public IntSpinner(int initial, int minimum, int maximum, int step)
  {
    try {
      setModel(new SpinnerNumberModel(
        initial, minimum, maximum, step));
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public void	setIntValue(int value)
  {
    try {
      ((SpinnerNumberModel)getModel()).setValue(value);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public int	getIntValue()
  {
    try {
      Number n = ((SpinnerNumberModel)getModel()).getNumber();
      return(n.intValue());
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
    // A failed read yields 0, which callers cannot tell apart from a real zero.
    return(0);
  }
}
