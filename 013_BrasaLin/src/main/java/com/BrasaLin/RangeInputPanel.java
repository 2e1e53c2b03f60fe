package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.ChangeBinder;
import com.Encoder;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.GridPanelLayout;
import com.IntParser;
import com.NameUtil;

public class RangeInputPanel extends GridPanelLayout implements ActionListener
{
private static final String[] strings;
protected ChangeBinder actionHandler = new ChangeBinder();
public ChangeBinder getActionHandler() {
  return this.actionHandler;
}

protected JCheckBox enableCheck;
protected JTextField lowField = new JTextField("");
protected JTextField highField = new JTextField(RangeInputPanel.strings[3]);
protected FormBuilder formBuilder = new FormBuilder();
protected boolean updating = false;
public RangeInputPanel(final String title, final String checkLabel) {
  super(0, title);
  try {
    this.enableCheck = new JCheckBox(checkLabel);
    this.enableCheck.setSelected(false);
    this.enableCheck.addActionListener(this);
    this.lowField.addActionListener(this);
    this.highField.addActionListener(this);
    int i = 0;
    this.addCell(this.enableCheck, i, 0, 1.0, 2.0, 1, 2);
    ++i;
    this.addCell(new JLabel(RangeInputPanel.strings[2]), i, 0, 1.0, 0.0);
    this.addCell(this.lowField, i, 1, 1.0, 10.0);
    ++i;
    this.addCell(new JLabel(RangeInputPanel.strings[1]), i, 0, 1.0, 0.0);
    this.addCell(this.highField, i, 1, 1.0, 10.0);
    ++i;
    this.formBuilder.register(RangeInputPanel.strings[0], this.enableCheck, false);
    this.formBuilder.register(RangeInputPanel.strings[2], this.lowField, RangeInputPanel.strings[5]);
    this.formBuilder.register(RangeInputPanel.strings[1], this.highField, RangeInputPanel.strings[4]);
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public void bindParameter(final Encoder encoder, final String name) {
  try {
    this.formBuilder.load(encoder.find(name));
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public void refresh() {
  try {
    this.formBuilder.apply();
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public void setRange(final double min, final double max) {
  try {
    this.updating = true;
    this.lowField.setText(NameUtil.format(min, Math.abs(max - min), true));
    this.highField.setText(NameUtil.format(max, Math.abs(max - min), true));
    this.enableCheck.setSelected(true);
    this.updating = false;
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
  this.updating = false;
}

public void updateRange(final double min, final double max) {
  try {
    this.lowField.setText(NameUtil.format(min, Math.abs(max - min), true));
    this.highField.setText(NameUtil.format(max, Math.abs(max - min), true));
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public double getLow() {
  return IntParser.parse(this.lowField, 0.0, -1.0E20, 1.0E20);
}

public double getHigh() {
  return IntParser.parse(this.highField, 0.0, -1.0E20, 1.0E20);
}

public boolean isSelected() {
  return this.enableCheck.isSelected();
}

@Override
public void actionPerformed(final ActionEvent e) {
  try {
    if (RuntimeFlags.level != 0 || !this.updating) {
      this.actionHandler.fire(this, null);
    }
  }
  catch (Exception ex) {
    ExceptionMonitor.add(ex);
  }
}

// Decodes the obfuscated string table.
static {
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
