/*
 * Pairs a text field with its label, its default text and the ParameterBinder that owns it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTextField;

public class FieldEntry2 {
  
  public FieldEntry2(ParameterBinder owner_, String label_, JTextField field_, String default_) {
    owner = owner_;
    label = label_;
    defaultValue = default_;
    // default_ must not be null when ExceptionMonitor.a is 0, because isEmpty is called on it in
    // that case.
    if (0 == ExceptionMonitor.a && defaultValue.isEmpty()) defaultValue = "";
    field = field_;
  }
  
  public JTextField field;
  public String label;
  public String defaultValue;
  final ParameterBinder owner;
}
