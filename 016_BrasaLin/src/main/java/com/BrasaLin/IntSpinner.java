package com.BrasaLin;

import com.ErrorLog;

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
            SpinnerModel model = new SpinnerNumberModel(value, min, max, step);
            this.setModel(model);
        }
        catch (Exception error)
        {
            ErrorLog.log(error);
        }
    }
    
    // Properties
    public void setValue2(int value)
    {
        try
        {
            SpinnerNumberModel numberModel = (SpinnerNumberModel)this.getModel();
            
            numberModel.setValue(value);
        }
        catch (Exception error)
        {
            ErrorLog.log(error);
        }
    }
    
    public int getIntValue()
    {
        int value = 0;
         
        try
        {
            SpinnerNumberModel numberModel = (SpinnerNumberModel)this.getModel();
            
            Number obj = numberModel.getNumber();
            
            value = obj.intValue();
        }
        catch (Exception error)
        {
            ErrorLog.log(error);
        }
        
        return value;
    }
}
