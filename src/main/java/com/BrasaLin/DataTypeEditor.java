/*
 * Builds a small editor from an editable ComboStringListWrapper, a text field, and a combo listing
 * the Description of three DataType values.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DataTypeEditor
{
  public ComboStringListWrapper listCombo;
  public JTextField nameField;
  public JComboBox<String> typeCombo;
  final ConfigPanel owner;
  
  public DataTypeEditor(ConfigPanel owner)
  {
    int flag = ExceptionMonitor.a;
    this.owner = owner;
    
    this.listCombo = new ComboStringListWrapper();
    
    this.nameField = new JTextField();
    this.typeCombo = new JComboBox();
    this.typeCombo.addItem(DataType.Int.Description);
    this.typeCombo.addItem(DataType.Short.Description);
    this.typeCombo.addItem(DataType.Float.Description);
    
    // Index 0 is Int, so a new editor defaults to it; code that maps the selection back must
    // follow the Int, Short, Float order.
    this.typeCombo.setSelectedIndex(0);
    
    this.listCombo.setEditable(true);
    // The counter bump depends on ExceptionMonitor.a being nonzero when the constructor starts.
    if (flag != 0) {
      ProjectSession.counter += 1;
    }
  }
}
