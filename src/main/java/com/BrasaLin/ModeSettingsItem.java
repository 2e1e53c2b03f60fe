/*
 * Shows and stores the settings for one range filter on a dictionary entry of an Ensemble, and
 * applies that filter to the ensemble's traces. The constructor loads the stored mode, bounds and
 * enabled flag from the ParameterTree into the widgets. Whenever any widget fires, actionPerformed
 * writes every widget back to the same keys and broadcasts. updateItems later reads those keys and
 * clears SelectedFlag on traces whose header value lies outside the bounds. The mode key decides
 * whether the bounds are kept as ints or doubles, so reader and writer must agree on it.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;

/**
 * parameters, listener, row, addSimple, entryGroupKey and entryNameKey are not declared here and
 * are inherited through ParameterPanelBase.
 */
public class ModeSettingsItem extends ParameterPanelBase implements ActionListener {
  public ModeSettingsItem(final String title, final int position,
      final ParameterTree preferenceStore, final GenericObjectListener.Listener documentListener, final String key1,
      final String key2, final String key3, final String key4, final String modeKey,
      final String firstKey, final String secondKey, final String enabledKey) {
    // key1 to key4 go only to the base panel; the four keys stored below belong to this item's
    // filter.
    super(title, position, preferenceStore, documentListener, key1, key2, key3, key4);
    final int flags = ExceptionMonitor.a;
    try {
      this.modeKey = modeKey;
      this.firstKey = firstKey;
      this.secondKey = secondKey;
      this.enabledKey = enabledKey;
      // Putting both radio buttons in one group means selecting one deselects the other.
      modeGroup.add(integerModeButton);
      modeGroup.add(realModeButton);
      // Each addSimple call uses the current row and then advances it, so the rows appear in this
      // order: first value, second value, mode buttons, and the enabled box with a blank label
      // filling the second cell.
      addSimple(row++, new JLabel(stringTable[1]), firstValueField);
      addSimple(row++, new JLabel(stringTable[4]), secondValueField);
      addSimple(row++, integerModeButton, realModeButton);
      addSimple(row++, enabledCheckBox, new JLabel(" "));
      boolean enabled = parameters.bool_get(this.enabledKey, false);
      enabledCheckBox.setSelected(enabled);
      // The mode defaults to integer when it was never stored. The integer branch runs only when
      // flags is zero; otherwise the bounds are read and shown as doubles, and the real button is
      // selected only when flags is zero.
      boolean integerMode = parameters.bool_get(this.modeKey, true);
      if (flags == 0 && integerMode) {
        integerModeButton.setSelected(true);
        int first = parameters.int_get(this.firstKey, 0);
        int second = parameters.int_get(this.secondKey, 0);
        firstValueField.setText(Integer.toString(first));
        secondValueField.setText(Integer.toString(second));
      } else {
        if (flags == 0) {
          realModeButton.setSelected(true);
        }
        double first = parameters.double_get(this.firstKey, 0.0);
        double second = parameters.double_get(this.secondKey, 0.0);
        // A stored 5 in real mode is shown as "5.0", so the text carries the type the bounds were
        // saved in.
        firstValueField.setText(Double.toString(first));
        secondValueField.setText(Double.toString(second));
      }
      // Listeners are attached only after every widget shows its stored value. All five sources
      // route to actionPerformed, which saves all settings together.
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
  public void updateItems(Ensemble document) {
    int flags = ExceptionMonitor.a;
    try {
      // The method returns with no trace changed when the document is null, the filter is
      // disabled, or the category and name pair is absent from the dictionary.
      if (document == null) {
        return;
      }
      if (!parameters.bool_get(enabledKey, false)) {
        return;
      }
      String category = parameters.string_get(entryGroupKey, stringTable[0]);
      String name = parameters.string_get(entryNameKey, stringTable[0]);
      boolean found = document.dictionary().containsEntry(category, name);
      if (flags == 0) {
        if (!found) {
          return;
        }
      }
      // The column is the dictionary's index for the category and name pair, and the trace header
      // is read at that index.
      int column = flags == 0 ? document.dictionary().getEntryIndex(category, name) : (found ? 1 : 0);
      if (flags == 0) {
        // Both bounds are inclusive in either mode. With the defaults low 0 and high 0, only
        // traces whose value is exactly 0 keep their flag.
        if (parameters.bool_get(modeKey, true)) {
          int low = parameters.int_get(firstKey, 0);
          int high = parameters.int_get(secondKey, 0);
          for (int index = 0; index < document.traceCount(); ++index) {
            EnsembleTrace beam = document.trace(index);
            int value = beam.header().getInt(column);
            boolean inRange = value >= low && value <= high;
            boolean keep = beam.SelectedFlag;
            // For example, with low 10 and high 20, a value of 15 keeps the current flag and a
            // value of 25 sets it false. A trace that is already false stays false, so running
            // several such filters in turn leaves only the traces that pass all of them. If low
            // exceeds high, every trace ends false.
            keep = keep && inRange;
            beam.SelectedFlag = keep;
          }
          return;
        } else {
          double low = parameters.double_get(firstKey, 0.0);
          double high = parameters.double_get(secondKey, 0.0);
          for (int index = 0; index < document.traceCount(); ++index) {
            EnsembleTrace beam = document.trace(index);
            // Same inclusive test as the integer loop, but the header is read as a double.
            double value = beam.header().getDouble(column);
            boolean inRange = value >= low && value <= high;
            boolean keep = beam.SelectedFlag;
            keep = keep && inRange;
            beam.SelectedFlag = keep;
          }
        }
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  /**
   * These initializers run after super() returns and before the constructor body, so the widgets
   * exist when the constructor lays them out.
   */
  protected JRadioButton integerModeButton = new JRadioButton(stringTable[5]);
  protected JRadioButton realModeButton = new JRadioButton(stringTable[2]);
  protected ButtonGroup modeGroup = new ButtonGroup();
  protected JTextField firstValueField = new JTextField("");
  protected JTextField secondValueField = new JTextField("");
  protected JCheckBox enabledCheckBox = new JCheckBox(stringTable[3]);
  protected String modeKey;
  @Override
  public void actionPerformed(ActionEvent event) {
    int flags = ExceptionMonitor.a;
    try {
      // Every event rewrites all settings, whichever widget fired. The mode is stored first so
      // that the bounds written below match the type updateItems will read.
      boolean integerMode = integerModeButton.isSelected();
      parameters.bool_put(modeKey, integerMode);
      boolean enabled = enabledCheckBox.isSelected();
      if (flags == 0) {
        parameters.bool_put(enabledKey, enabled);
      }
      if (flags == 0 && integerMode) {
        // Each field is read through Tools_Widget.extractInteger with the arguments 0,
        // -1,000,000,000 and 1,000,000,000.
        int first = Tools_Widget.extractInteger(firstValueField, 0, -1000000000,
            1000000000);
        int second = Tools_Widget.extractInteger(secondValueField, 0, -1000000000,
            1000000000);
        parameters.int_put(firstKey, first);
        parameters.int_put(secondKey, second);
      } else {
        // This branch also runs whenever flags is nonzero, even in integer mode, and stores the
        // bounds as doubles.
        double first = Tools_Widget.extractDouble(firstValueField, 0.0, -1.0E30,
            1.0E30);
        double second = Tools_Widget.extractDouble(secondValueField, 0.0, -1.0E30,
            1.0E30);
        parameters.double_put(firstKey, first);
        parameters.double_put(secondKey, second);
      }
      // The broadcast comes after all puts, so receivers see the complete new set of values.
      listener.broadcast(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  protected String firstKey;
  protected String secondKey;
  protected String enabledKey;
  /**
   * Filled once by the static block below. Static initialization runs before the instance field
   * initializers that index into it.
   */
  private static final String[] stringTable;
  // Decodes the class's string table with a rotating XOR key.
  static {
    String[] table = new String[6];
    String text = "";
    // On the first pass step is -1, so the default case stores slot 0. Steps 0 to 3 fill slots 1
    // to 4, and step 4 fills slot 5 and leaves the loop.
    int step = -1;
    decode:
    for (;;) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      for (int pos = 0; length > pos; ++pos) {
        char ch = chars[pos];
        // The key used for each character depends on its position modulo 5, so positions 0 and 5
        // share a key.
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
