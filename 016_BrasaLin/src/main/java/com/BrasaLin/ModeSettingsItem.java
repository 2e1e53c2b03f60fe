package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.Beam;
import com.DataSet;
import com.DocumentListener2;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.InputParser;
import com.PreferenceStore;

public class ModeSettingsItem extends SettingItem implements ActionListener {
  public ModeSettingsItem(final String title, final int position,
      final PreferenceStore preferenceStore, final DocumentListener2 documentListener, final String key1,
      final String key2, final String key3, final String key4, final String modeKey,
      final String firstKey, final String secondKey, final String enabledKey) {
    super(title, position, preferenceStore, documentListener, key1, key2, key3, key4);
    final int flags = RuntimeFlags.state;
    try {
      this.modeKey = modeKey;
      this.firstKey = firstKey;
      this.secondKey = secondKey;
      this.enabledKey = enabledKey;
      modeGroup.add(integerModeButton);
      modeGroup.add(realModeButton);
      addRow(row++, new JLabel(stringTable[1]), firstValueField);
      addRow(row++, new JLabel(stringTable[4]), secondValueField);
      addRow(row++, integerModeButton, realModeButton);
      addRow(row++, enabledCheckBox, new JLabel(" "));
      boolean enabled = store.getBoolean(this.enabledKey, false);
      enabledCheckBox.setSelected(enabled);
      boolean integerMode = store.getBoolean(this.modeKey, true);
      if (flags == 0 && integerMode) {
        integerModeButton.setSelected(true);
        int first = store.getInt(this.firstKey, 0);
        int second = store.getInt(this.secondKey, 0);
        firstValueField.setText(Integer.toString(first));
        secondValueField.setText(Integer.toString(second));
      } else {
        if (flags == 0) {
          realModeButton.setSelected(true);
        }
        double first = store.getDouble(this.firstKey, 0.0);
        double second = store.getDouble(this.secondKey, 0.0);
        firstValueField.setText(Double.toString(first));
        secondValueField.setText(Double.toString(second));
      }
      firstValueField.addActionListener(this);
      secondValueField.addActionListener(this);
      enabledCheckBox.addActionListener(this);
      integerModeButton.addActionListener(this);
      realModeButton.addActionListener(this);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  /** Clears the visible flag of every beam whose value lies outside the configured range. */
  public void updateItems(DataSet document) {
    int flags = RuntimeFlags.state;
    try {
      if (document == null) {
        return;
      }
      if (!store.getBoolean(enabledKey, false)) {
        return;
      }
      String category = store.getString(categoryKey, stringTable[0]);
      String name = store.getString(nameKey, stringTable[0]);
      boolean found = document.getColumns().contains(category, name);
      if (flags == 0) {
        if (!found) {
          return;
        }
      }
      int column = flags == 0 ? document.getColumns().indexOf(category, name) : (found ? 1 : 0);
      if (flags == 0) {
        if (store.getBoolean(modeKey, true)) {
          int low = store.getInt(firstKey, 0);
          int high = store.getInt(secondKey, 0);
          for (int index = 0; index < document.getBeamCount(); ++index) {
            Beam beam = document.getBeam(index);
            int value = beam.getValues().getInt(column);
            boolean inRange = value >= low && value <= high;
            boolean keep = beam.visible;
            keep = keep && inRange;
            beam.visible = keep;
          }
          return;
        } else {
          double low = store.getDouble(firstKey, 0.0);
          double high = store.getDouble(secondKey, 0.0);
          for (int index = 0; index < document.getBeamCount(); ++index) {
            Beam beam = document.getBeam(index);
            double value = beam.getValues().getDouble(column);
            boolean inRange = value >= low && value <= high;
            boolean keep = beam.visible;
            keep = keep && inRange;
            beam.visible = keep;
          }
        }
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  protected JRadioButton integerModeButton = new JRadioButton(stringTable[5]);
  protected JRadioButton realModeButton = new JRadioButton(stringTable[2]);
  protected ButtonGroup modeGroup = new ButtonGroup();
  protected JTextField firstValueField = new JTextField("");
  protected JTextField secondValueField = new JTextField("");
  protected JCheckBox enabledCheckBox = new JCheckBox(stringTable[3]);
  protected String modeKey;
  @Override
  public void actionPerformed(ActionEvent event) {
    int flags = RuntimeFlags.state;
    try {
      boolean integerMode = integerModeButton.isSelected();
      store.putBoolean(modeKey, integerMode);
      boolean enabled = enabledCheckBox.isSelected();
      if (flags == 0) {
        store.putBoolean(enabledKey, enabled);
      }
      if (flags == 0 && integerMode) {
        int first = InputParser.parseInt(firstValueField, 0, -1000000000,
            1000000000);
        int second = InputParser.parseInt(secondValueField, 0, -1000000000,
            1000000000);
        store.putInt(firstKey, first);
        store.putInt(secondKey, second);
      } else {
        double first = InputParser.parseDouble(firstValueField, 0.0, -1.0E30,
            1.0E30);
        double second = InputParser.parseDouble(secondValueField, 0.0, -1.0E30,
            1.0E30);
        store.putDouble(firstKey, first);
        store.putDouble(secondKey, second);
      }
      notifier.fire(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  protected String firstKey;
  protected String secondKey;
  protected String enabledKey;
  private static final String[] stringTable;
  // Decodes the class's string table with a rotating XOR key.
  static {
    String[] table = new String[6];
    String text = "";
    int step = -1;
    decode:
    for (;;) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      for (int pos = 0; length > pos; ++pos) {
        char ch = chars[pos];
        switch (pos % 5) {
          case 0:
            {
              ch ^= 24;
              break;
            }
          case 1:
            {
              ch ^= 23;
              break;
            }
          case 2:
            {
              ch ^= 83;
              break;
            }
          case 3:
            {
              ch ^= 5;
              break;
            }
          default:
            {
              ch ^= 80;
            }
        }
        chars[pos] = ch;
      }
      text = new String(chars);
      text = text.intern();
      switch (step) {
        case 0:
          table[1] = text;
          text = "";
          step = 1;
          continue;
        case 1:
          table[2] = text;
          text = "";
          step = 2;
          continue;
        case 2:
          table[3] = text;
          text = "";
          step = 3;
          continue;
        case 3:
          table[4] = text;
          text = "";
          step = 4;
          continue;
        case 4:
          table[5] = text;
          break decode;
        default:
          table[0] = text;
          text = "";
          step = 0;
      }
    }
    stringTable = table;
  }
}
