/*
 * Shows a titled grid holding an enable checkbox and two text fields for a minimum and a maximum.
 * A ParameterBinder ties the three controls to parameter keys. Values come in from a ParameterTree
 * subtree through loadParameters, or directly through setRange and setRangeSilently, and are read
 * back with getMin, getMax and isChecked. Actions from the checkbox or either field are
 * rebroadcast to changeListener subscribers, unless suppressEvents is set and
 * EventConstants.alwaysBroadcast is off.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeInputWidget extends GridLayoutWidget implements ActionListener {
  /**
   * Each broadcast from actionPerformed passes this widget as the source and a null payload.
   */
  protected GenericObjectListener changeListener = new GenericObjectListener();

  public GenericObjectListener getChangeListener() {
    return changeListener;
  }

  protected JCheckBox enableCheck;
  protected JTextField minField = new JTextField(""),
                       maxField = new JTextField(strings[4]);

  protected ParameterBinder binder = new ParameterBinder();

  /**
   * Raised only inside setRange; actionPerformed skips broadcasting while it is true.
   */
  protected boolean suppressEvents = false;

  public RangeInputWidget(String title, String enableString) {
    super(0, title);

      try {
      enableCheck = new JCheckBox(enableString);
      enableCheck.setSelected(false);
      enableCheck.addActionListener(this);
      minField.addActionListener(this);
      maxField.addActionListener(this);

      int row = 0;

      addComponent(enableCheck, row, 0, 1.0, 2.0, 1, 2);
      ++row;

      addComponent(new JLabel(strings[1]), row, 0, 1.0, 0.0);
      addComponent(minField, row, 1, 1.0, 10.0);
      ++row;

      addComponent(new JLabel(strings[2]), row, 0, 1.0, 0.0);
      addComponent(maxField, row, 1, 1.0, 10.0);
      ++row;

      // The bindings are registered once here, so loadParameters and clearBinding can only ever
      // act on these three controls.
      binder.bindCheckBox(strings[0], enableCheck, false);
      binder.bindTextField(strings[1], minField, strings[5]);
      binder.bindTextField(strings[2], maxField, strings[3]);
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public void loadParameters(ParameterTree tree, String rootName) {
    try {
      // Takes the child named rootName from the tree and gives it to the binder that holds the
      // three bindings.
      binder.load(tree.ParameterTree_get(rootName));
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public void clearBinding() {
    try {
      binder.unbind();
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public void setRange(double min, double max) {
    try {
      suppressEvents = true;

      // Both fields pass the same span |max - min| to the formatter, so min 2 and max 5 are each
      // formatted with span 3.
      minField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
      maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));
      enableCheck.setSelected(true);

      suppressEvents = false;
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }

    // Repeated after the catch so the flag is cleared even if formatting or setText throws before
    // the reset inside the try.
    suppressEvents = false;
  }

  /**
   * Writes only the two fields; unlike setRange, it neither ticks the checkbox nor raises
   * suppressEvents.
   */
  public void setRangeSilently(double min, double max) {
    try {
      minField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
      maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public double getMin() {
    return Tools_Widget.extractDouble(minField, 0.0, -1.0e20, 1.0e20);
  }

  public double getMax() {
    return Tools_Widget.extractDouble(maxField, 0.0, -1.0e20, 1.0e20);
  }

  public boolean isChecked() {
    return enableCheck.isSelected();
  }

  public void actionPerformed(ActionEvent event) {
    try {
      // When alwaysBroadcast is on, suppressEvents is ignored and every action is broadcast.
      if (!EventConstants.alwaysBroadcast) {
        if (suppressEvents) return;
      }

      changeListener.broadcast(this, null);
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  private static final String[] strings;
  static {
    String[] encoded = {
      "", "", "", "", "", "",
    };
    strings = new String[encoded.length];
    // Each entry is XOR-decoded with a five-value repeating mask.
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 5) {
          case 0: mask = 59; break;
          case 1: mask = 3; break;
          case 2: mask = 8; break;
          case 3: mask = 89; break;
          default: mask = 103; break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      // The array is filled during class initialization, before any instance field initializer
      // such as maxField's reads from it.
      strings[n] = new String(chars).intern();
    }
  }
}
