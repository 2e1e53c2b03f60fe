/*
 * Wraps JSpinner around an integer SpinnerNumberModel; every model failure is passed to
 * ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner {
   public IntSpinner(int value, int minimum, int maximum, int step) {
      try {
         // SpinnerNumberModel rejects a value outside [minimum, maximum]; the error is recorded
         // and the spinner keeps the default number model JSpinner creates.
         this.setModel(new SpinnerNumberModel(value, minimum, maximum, step));
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   public void setIntValue(int value) {
      try {
         ((SpinnerNumberModel) this.getModel()).setValue(value);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   public int getIntValue() {
      try {
         return ((SpinnerNumberModel) this.getModel()).getNumber().intValue();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         // Zero stands in for an unreadable value, so callers cannot tell a failure from a real 0.
         return 0;
      }
   }
}
