/*
 * Lets the user enable a numeric range and enter its low and high ends, laid out as a checkbox
 * over two labelled text fields. A ConfigSection binds the three widgets, so bindParameter can
 * load them from a ParameterTree entry and refresh can reset them. Edits arrive at
 * actionPerformed, which broadcasts the panel through actionHandler. setRange raises the updating
 * flag while it writes values so its own writes are not rebroadcast; updateRange writes the fields
 * without touching the flag or the checkbox.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

public class RangeInputPanel extends GridLayoutWidget implements ActionListener
{
private static final String[] strings;
/**
 * Listeners registered here are told, with this panel as source, whenever the checkbox or either
 * field fires an action.
 */
protected GenericObjectListener actionHandler = new GenericObjectListener();
public GenericObjectListener getActionHandler() {
  return this.actionHandler;
}

protected JCheckBox enableCheck;
protected JTextField lowField = new JTextField("");
protected JTextField highField = new JTextField(RangeInputPanel.strings[3]);
protected ConfigSection formBuilder = new ConfigSection();
/**
 * True only while setRange writes the widgets, so actionPerformed can hold back broadcasts caused
 * by those writes.
 */
protected boolean updating = false;
public RangeInputPanel(final String title, final String checkLabel) {
  super(0, title);
  try {
    this.enableCheck = new JCheckBox(checkLabel);
    this.enableCheck.setSelected(false);
    this.enableCheck.addActionListener(this);
    this.lowField.addActionListener(this);
    this.highField.addActionListener(this);
    // i counts grid rows: the checkbox takes row 0, the low field row 1 and the high field row 2.
    int i = 0;
    this.addComponent(this.enableCheck, i, 0, 1.0, 2.0, 1, 2);
    ++i;
    this.addComponent(new JLabel(RangeInputPanel.strings[2]), i, 0, 1.0, 0.0);
    this.addComponent(this.lowField, i, 1, 1.0, 10.0);
    ++i;
    this.addComponent(new JLabel(RangeInputPanel.strings[1]), i, 0, 1.0, 0.0);
    this.addComponent(this.highField, i, 1, 1.0, 10.0);
    ++i;
    // The label texts strings[2] and strings[1] also serve as the binding keys for the low and
    // high fields, with strings[5] and strings[4] as the third argument of each binding.
    this.formBuilder.bindCheckBox(RangeInputPanel.strings[0], this.enableCheck, false);
    this.formBuilder.bindTextField(RangeInputPanel.strings[2], this.lowField, RangeInputPanel.strings[5]);
    this.formBuilder.bindTextField(RangeInputPanel.strings[1], this.highField, RangeInputPanel.strings[4]);
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public void bindParameter(final ParameterTree encoder, final String name) {
  try {
    // Loads the bound widgets from the entry of encoder named by name.
    this.formBuilder.load(encoder.ParameterTree_get(name));
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public void refresh() {
  try {
    this.formBuilder.reset();
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public void setRange(final double min, final double max) {
  try {
    this.updating = true;
    // The span |max - min| is passed with each end, so setRange(2.0, 5.0) formats both 2.0 and 5.0
    // against a span of 3.0.
    this.lowField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
    this.highField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));
    this.enableCheck.setSelected(true);
    this.updating = false;
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
  // Clearing the flag again after the catch means an exception part way through cannot leave
  // broadcasts suppressed.
  this.updating = false;
}

public void updateRange(final double min, final double max) {
  try {
    // Unlike setRange, this neither raises updating nor ticks the checkbox, so any action event
    // during these writes is broadcast as usual.
    this.lowField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
    this.highField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public double getLow() {
  // The text is parsed with 0.0 and the pair -1e20 and 1e20 as extractDouble's extra arguments;
  // getHigh does the same for the high field.
  return Tools_Widget.extractDouble(this.lowField, 0.0, -1.0E20, 1.0E20);
}

public double getHigh() {
  return Tools_Widget.extractDouble(this.highField, 0.0, -1.0E20, 1.0E20);
}

public boolean isSelected() {
  return this.enableCheck.isSelected();
}

@Override
public void actionPerformed(final ActionEvent e) {
  try {
    if (ExceptionMonitor.a != 0 || !this.updating) {
      // Broadcasts with this panel as source and no payload; the same call serves checkbox toggles
      // and Enter in either field.
      this.actionHandler.broadcast(this, null);
    }
  }
  catch (Exception ex) {
    ExceptionMonitor.add(ex);
  }
}

// Decodes the obfuscated string table.
static {
  // Builds the six-entry string table: each pass XORs every character with a key cycling by
  // position modulo 5, interns the result and stores it at the next index.
  final String[] decoded = new String[6];
  int index = 0;
  String encoded = "";
  int step = -1;
  while (true) {
    final char[] chars = encoded.toCharArray();
    for (int pos = 0; pos < chars.length; pos++) {
      int key;
      switch (pos % 5) {
      case 0:
        key = 108;
        break;
      case 1:
        key = 51;
        break;
      case 2:
        key = 68;
        break;
      case 3:
        key = 42;
        break;
      default:
        key = 62;
        break;
      }
      chars[pos] = (char)(chars[pos] ^ key);
    }
    final String value = new String(chars).intern();
    // step runs from -1 up to 4 to fill indices 0 through 5; strings is assigned only after the
    // last slot is written.
    switch (step) {
    case 0:
      decoded[index] = value;
      index = 2;
      encoded = "";
      step = 1;
      continue;
    case 1:
      decoded[index] = value;
      index = 3;
      encoded = "";
      step = 2;
      continue;
    case 2:
      decoded[index] = value;
      index = 4;
      encoded = "";
      step = 3;
      continue;
    case 3:
      decoded[index] = value;
      index = 5;
      encoded = "";
      step = 4;
      continue;
    case 4:
      decoded[index] = value;
      strings = decoded;
      break;
    default:
      decoded[index] = value;
      index = 1;
      encoded = "";
      step = 0;
      continue;
    }
    break;
  }
}
}
