/*
 * A JSpinner bound to a SpinnerNumberModel of ints, with setNumber and getNumber converting
 * between int and the model's Number values; any exception is reported to ExceptionMonitor instead
 * of thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner {
    public IntSpinner(int d, int min, int max, int step) {
        try {
            // SpinnerNumberModel rejects a start value outside min..max with
            // IllegalArgumentException, which lands in the catch and leaves the model JSpinner
            // created by default.
            this.setModel(new SpinnerNumberModel(d, min, max, step));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void setNumber(int num) {
        try {
            SpinnerNumberModel model = (SpinnerNumberModel) this.getModel();
            model.setValue(num);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public int getNumber() {
        try {
            SpinnerNumberModel model = (SpinnerNumberModel) this.getModel();
            // Returns 0 after reporting, so a failure looks the same as a real 0.
            return model.getNumber().intValue();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0;
        }
    }
}
