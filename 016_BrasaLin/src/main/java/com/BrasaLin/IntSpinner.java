/*
 * Wraps a JSpinner around a SpinnerNumberModel built from int bounds and a step, and offers
 * int-typed setting and reading of its value. Any failure, from a bad range in the constructor to
 * a model of another type, is passed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner 
{
    // Constructors
    public IntSpinner(int value, int min, int max, int step)
    {
        try
        {
            // SpinnerNumberModel rejects a value outside min..max with IllegalArgumentException,
            // and the spinner then keeps the model of the implicit JSpinner constructor.
            SpinnerModel model = new SpinnerNumberModel(value, min, max, step);
            this.setModel(model);
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }
    
    // Properties
    public void setValue2(int value)
    {
        try
        {
            // The cast fails if setModel was later given another model type, and the value is then
            // left unchanged.
            SpinnerNumberModel numberModel = (SpinnerNumberModel)this.getModel();
            
            numberModel.setValue(value);
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }
    
    public int getIntValue()
    {
        // Stays 0 when the model can't be read, so a failed read looks the same as a real value of
        // 0.
        int value = 0;
         
        try
        {
            SpinnerNumberModel numberModel = (SpinnerNumberModel)this.getModel();
            
            Number obj = numberModel.getNumber();
            
            value = obj.intValue();
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
        
        return value;
    }
}
