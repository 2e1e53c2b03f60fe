/*
 * A JSpinner on an integer SpinnerNumberModel, with int accessors that cast the model back.
 * Failures are logged, and getIntValue returns 0 when reading fails.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntegerSpinner extends JSpinner
{
    public IntegerSpinner( int  value, int  min, int  max, int  stepSize )
    {
        super();
        try
        {
            // SpinnerNumberModel throws IllegalArgumentException when value is outside min..max.
            // The exception is caught here, which keeps the default number model from super().
            this.setModel( new SpinnerNumberModel( value, min, max, stepSize ) );
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }
    
    public void setIntValue( int  value )
    {
        try
        {
            ( (SpinnerNumberModel)( this.getModel() ) ).setValue( value );
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }
    
    public int getIntValue()
    {
        try
        {
            return ( (SpinnerNumberModel)( this.getModel() ) ).getNumber().intValue();
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add( e );
        }
        return 0;
    }
}
