package com.BrasaLin;

import javax.swing.JTextField;

public class FieldEntry2 {
  
  public FieldEntry2(CheckBoxGroup owner_, String label_, JTextField field_, String default_) {
    owner = owner_;
    label = label_;
    defaultValue = default_;
    if (0 == Settings.strictMode && defaultValue.isEmpty()) defaultValue = "";
    field = field_;
  }
  
  public JTextField field;
  public String label;
  public String defaultValue;
  final CheckBoxGroup owner;
}
