/*
 * Shows velocity settings as a vertical panel: a check box over a grid with a primary combo, a
 * secondary combo, two text fields and an apply button. The constructor loads each widget's
 * starting value from the given ParameterTree under keys from the string table. Any edit then goes
 * through notifyChanged, which writes all values back and broadcasts to subscribers of listener.
 * The primary choice decides the secondary list: one choice lists the dataset's trace-table
 * columns, and any other asks the database for column names under the chosen primary.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * VelocityParamsWidget
 */
public class VelocityParamsWidget extends LinearLayoutWidget
    implements ActionListener, GenericObjectListener.Listener {

  /**
   * Subscribers get broadcast(this, null), so they must read the new values from the widget or the
   * parameter tree.
   */
  protected GenericObjectListener listener = new GenericObjectListener(); // Listeners to be notified
  protected JTextField firstField = new JTextField("");
  protected JTextField secondField = new JTextField("");
  protected ComboStringListWrapper primaryCombo = new ComboStringListWrapper(strings[12]);
  protected ComboStringListWrapper secondaryCombo = new ComboStringListWrapper(strings[16]);
  protected JButton applyButton = new JButton(strings[11]);
  protected JCheckBox checkBox;
  /**
   * Holds the caller's own tree by reference, so every put made here changes the caller's
   * parameters directly.
   */
  protected ParameterTree parameters;

  /**
   * Listener get
   */
  public GenericObjectListener getListener() {
    return listener;
  }

  private static final String[] strings = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "" });

  // Decode string table
  private static String[] decode( String[] encoded ) {
    String[] decoded = new String[encoded.length];
    for( int n = 0; n < encoded.length; ++n ) {
      char[] chars = encoded[n].toCharArray();
      for( int k = 0; k < chars.length; ++k ) {
        int mask;
        switch (k % 5) {
          case 0:
            mask = 13;
            break;
          case 1:
            mask = 39;
            break;
          case 2:
            mask = 14;
            break;
          case 3:
            mask = 83;
            break;
          default:
            mask = 37;
            break;
        }
        chars[k] = (char) (chars[k] ^ mask);
      }
      decoded[n] = new String(chars).intern();
    }
    return decoded;
  }

  // Constructor
  public VelocityParamsWidget( int space, String label, ParameterTree parameters ) {
    super(LinearLayoutWidget.Direction.Vertical, space, label);
    try {
      AppContext cookie = AppContext.instance();
      this.parameters = parameters;

      // Widgets
      checkBox = new JCheckBox(strings[15]);
      addComponent(checkBox, 0);

      // Grid layout
      GridLayoutWidget gridLayoutWidget = createGridLayoutWidget(space, 0);
      int currentRow = 0;
      // Post-increment places the five rows at grid rows 0 through 4 in this order.
      gridLayoutWidget.addSimple(currentRow++, new JLabel(strings[6]), primaryCombo);
      gridLayoutWidget.addSimple(currentRow++, new JLabel(strings[8]), secondaryCombo);
      gridLayoutWidget.addSimple(currentRow++, new JLabel(strings[14]), firstField);
      gridLayoutWidget.addSimple(currentRow++, new JLabel(strings[10]), secondField);
      gridLayoutWidget.addSimple(currentRow++, new JLabel(" "), applyButton);

      // Customize text size
      Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

      // Add listeners
      primaryCombo.listener().addListener(this);
      secondaryCombo.listener().addListener(this);
      firstField.addActionListener(this);
      secondField.addActionListener(this);
      checkBox.addActionListener(this);

      // Primary combo
      ArrayList<String> primaries = new ArrayList<String>();
      // The primary list has three fixed options; the stored choice is restored if present,
      // falling back to the option added first.
      primaries.add(strings[7]);
      primaries.add(strings[12]);
      primaries.add(strings[0]);
      primaryCombo.setStringArray(primaries);
      primaryCombo.setPreferredSelected(parameters.string_get(strings[1], strings[7]));

      // Secondary combo
      String selectedPrimary = primaryCombo.getSelectedString();
      ArrayList<String> secondaries;
      if (selectedPrimary.equalsIgnoreCase(strings[0])) {
        secondaries = cookie.dataset().traceTable().columns();
        // When RuntimeFlags.flag is set, the database column list replaces the trace-table list
        // even for the special primary choice.
        if (RuntimeFlags.flag)
          secondaries = cookie.database().columnNames(selectedPrimary);
      }
      else
        secondaries = cookie.database().columnNames(selectedPrimary);
      secondaryCombo.setStringArray(secondaries);
      secondaryCombo.setPreferredSelected(parameters.string_get(strings[4], strings[9]));

      // Double boxes
      firstField.setText(parameters.string_get(strings[3], ""));
      secondField.setText(parameters.string_get(strings[5], strings[13]));

      // Check box
      boolean checked = parameters.bool_get(strings[2], false);
      checkBox.setSelected(checked);
    }
    catch( Exception e ) {
      ExceptionMonitor.add(e);
    }
  }

  // Set check box value
  public void setCheckBoxValue( boolean value ) {
    // JCheckBox.setSelected fires no ActionEvent, so this stores only the check-box key and sends
    // no broadcast.
    try {
      checkBox.setSelected(value);
      parameters.bool_put(strings[2], checkBox.isSelected());
    }
    catch( Exception e ) {
      ExceptionMonitor.add(e);
    }
  }

  // Save parameters
  public void saveParameters() {
    // Writes all five values on each call; both text fields are parsed as doubles with 0.0, -1e20
    // and 1e20 as further arguments.
    try {
      parameters.string_put(strings[1], primaryCombo.getSelectedString());
      parameters.string_put(strings[4], secondaryCombo.getSelectedString());
      parameters.double_put(strings[3], Tools_Widget.extractDouble(firstField, 0.0, -1e20, 1e20));
      parameters.double_put(strings[5], Tools_Widget.extractDouble(secondField, 0.0, -1e20, 1e20));
      parameters.bool_put(strings[2], checkBox.isSelected());
    }
    catch( Exception e ) {
      ExceptionMonitor.add(e);
    }
  }

  // Notify changed
  protected void notifyChanged() {
    try {
      // Saving comes first so that subscribers reacting to the broadcast read the updated
      // parameters.
      saveParameters();
      listener.broadcast(this, null);
    }
    catch( Exception e ) {
      ExceptionMonitor.add(e);
    }
  }

  // Handle action
  @Override
  public void actionPerformed( ActionEvent e ) {
    try {
      // Enter in either text field and any check-box click land here and trigger a full save and
      // broadcast.
      notifyChanged();
    }
    catch( Exception f ) {
      ExceptionMonitor.add(f);
    }
  }

  // Handle generic object
  @Override
  public void handleGenericObjectListener( Object sender, Object object ) {
    try {
      AppContext cookie = AppContext.instance();
      // With RuntimeFlags.flag set, combo events are dropped entirely: no list refresh, no save
      // and no broadcast.
      if (RuntimeFlags.flag)
        return;
      // Only a primary change rebuilds the secondary list; a secondary change goes straight to
      // notifyChanged.
      if (sender == primaryCombo) {
        String selectedPrimary = primaryCombo.getSelectedString();
        ArrayList<String> secondaries;
        if (selectedPrimary.equalsIgnoreCase(strings[0])) {
          secondaries = cookie.dataset().traceTable().columns();
          if (RuntimeFlags.flag)
            secondaries = cookie.database().columnNames(selectedPrimary);
        }
        else
          secondaries = cookie.database().columnNames(selectedPrimary);
        secondaryCombo.setStringArray(secondaries);
      }
      notifyChanged();
    }
    catch( Exception e ) {
      ExceptionMonitor.add(e);
    }
  }

}
