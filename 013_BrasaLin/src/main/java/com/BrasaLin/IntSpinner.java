/*
 * Wraps a JSpinner around a SpinnerNumberModel built from int bounds and lets callers set and read
 * its value as a plain int, with every failure reported to ExceptionMonitor instead of thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A <code>JSpinner</code> subclass with access methods for its value, which is assumed to be an 
 * <code>int</code> datatype.
 */
public class IntSpinner extends JSpinner {
    /**
     * SpinnerNumberModel rejects a start value outside min..max with IllegalArgumentException;
     * that is caught here, so the spinner keeps the model it was constructed with.
     */
    public IntSpinner(int val, int min, int max, int step) {
        try {
            setModel(new SpinnerNumberModel(val, min, max, step));
        }
        catch (Exception errr) {
            ExceptionMonitor.add(errr);
        }
    }

    public void setIntValue(int val) {
        try {
            ((SpinnerNumberModel)getModel()).setValue(val);
        }
        catch (Exception errr) {
            ExceptionMonitor.add(errr);
        }
    }
    
    public int getIntValue() {
        int answer = 0;
        
        try {
            // intValue truncates any non-int Number held by the model, and 0 stays the result if
            // the model cannot be read as a SpinnerNumberModel.
            answer = ((SpinnerNumberModel)getModel()).getNumber().intValue();
        }
        catch (Exception errr) {
            ExceptionMonitor.add(errr);
        }
        
        return answer;
    }
}
