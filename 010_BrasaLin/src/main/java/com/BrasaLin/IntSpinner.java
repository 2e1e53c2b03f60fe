/*
 * Swing spinner limited to integers through a SpinnerNumberModel, with int-typed accessors that
 * record any exception in ExceptionMonitor rather than throwing it.
 */
package com.BrasaLin;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.SoldeBex.Shared.ExceptionMonitor;

// =========================================================================
//
//                          IntSpinner (control)
//
// An integer spinner control.
public class IntSpinner extends JSpinner
{
   // Creates the spinner with the given value, minimum, maximum and step.
   public IntSpinner(int value, int min, int max, int step)
   {
      // SpinnerNumberModel rejects arguments unless min <= value <= max, so a bad set is recorded
      // and the spinner keeps the default model JSpinner created.
      try { 
      setModel(new SpinnerNumberModel(value, min, max, step)); } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
   }
   
   public void setIntValue(int value)
   {
      try { 
      ((SpinnerNumberModel) getModel()).setValue(value); } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
   }
   
   public int getIntValue()
   {
      try { 
      return ((SpinnerNumberModel) getModel()).getNumber().intValue(); } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
   // A failed read also yields 0, so the caller cannot tell it apart from a real 0.
   return 0; }
   
}
