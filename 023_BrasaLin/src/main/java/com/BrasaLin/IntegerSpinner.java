/*
 * JSpinner backed by a SpinnerNumberModel that exchanges plain ints; every model access catches
 * its exceptions and reports them to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntegerSpinner extends JSpinner
{
  
  /**
   * If value lies outside min..max, the model constructor throws and the spinner keeps its default
   * model.
   */
  public IntegerSpinner(int value,int min,int max,int step)
  {
    try
    {
      SpinnerNumberModel model = new SpinnerNumberModel(value,min,max,step);
      setModel(model);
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
      SpinnerNumberModel model =(SpinnerNumberModel) getModel();
      model.setValue(value);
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
      SpinnerNumberModel model =(SpinnerNumberModel) getModel();
      return model.getNumber().intValue();
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
    return 0;
  }
}
