/*
 * Bundles a label, a checked flag and a JCheckBox with the ControlBuilder passed in as owner; the
 * constructor sets all four.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;

public class CheckBoxEntry
{
  public String label;
  public boolean checked;
  public JCheckBox checkBox;
  final ControlBuilder owner;
  
  public CheckBoxEntry(ControlBuilder owner, String label, JCheckBox control, boolean checked)
  {
    this.owner = owner;
    this.label = label;
    this.checked = checked;
    this.checkBox = control;
  }
}
