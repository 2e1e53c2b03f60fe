/*
 * Builds a vertical settings form of two project widgets, a spinner and a grid of four labelled
 * rows, then copies the entered values into a shared ExportOptionsWidget.Options when start is
 * called. All label and item text comes from the strings table filled by the static initializer,
 * which the language runs before any instance exists; the index used at each call fixes which text
 * a widget gets. isActive reports whether rangeField holds a valid project name, and start does
 * not check this itself. Failures in construction, isActive and start are passed to
 * ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ProbeSettingsPanel extends LinearLayoutWidget implements ProcessControl, ActionListener, Listener {
  /**
   * Options object handed in by the caller; start writes into it and the panel never replaces it
   * after construction.
   */
  protected ExportOptionsWidget.Options settings;
  protected ProjectNameWidget rangeField;
  protected ProjectChooser sourceField;
  protected ValueSpinner modeField;
  protected JCheckBox enabledBox;
  protected JTextField rateField;
  protected JComboBox<String> channelBox;
  protected JTextField countField;
  private static final String[] strings;
  
  public ProbeSettingsPanel(final ExportOptionsWidget.Options settings) {
    super(Direction.Vertical, 3, null);
    this.rangeField = new ProjectNameWidget(3, com.SoldeBex.Project.ISeismicProject.ProjectType.Statics);
    this.sourceField = new ProjectChooser(3, ProbeSettingsPanel.strings[9]);
    this.modeField = new ValueSpinner(3);
    this.enabledBox = new JCheckBox(ProbeSettingsPanel.strings[13]);
    this.rateField = new JTextField(ProbeSettingsPanel.strings[11]);
    this.channelBox = new JComboBox<String>();
    this.countField = new JTextField(ProbeSettingsPanel.strings[5]);
    // The widgets are created before this try, so the fields are non-null even if layout fails
    // partway; the failure only reaches ExceptionMonitor.
    try {
      this.settings = settings;
      this.addComponent(this.rangeField, 0);
      this.addComponent(this.sourceField, 0);
      this.addComponent(this.modeField, 0);
      this.enabledBox.setSelected(false);
      int row = 0;
      final GridLayoutWidget widget = this.createGridLayoutWidget(0, ProbeSettingsPanel.strings[10], 0);
      // row and rowNo advance together, so the four addSimple calls fill grid rows 0 to 3 in
      // order.
      int rowNo = row;
      row = rowNo + 1;
      widget.addSimple(rowNo, new JLabel(" "), this.enabledBox, new JLabel(" "));
      rowNo = row;
      row = rowNo + 1;
      widget.addSimple(rowNo, new JLabel(ProbeSettingsPanel.strings[8]), this.rateField, new JLabel(" "));
      rowNo = row;
      row = rowNo + 1;
      widget.addSimple(rowNo, new JLabel(ProbeSettingsPanel.strings[2]), this.channelBox, new JLabel(ProbeSettingsPanel.strings[15]));
      rowNo = row;
      row = rowNo + 1;
      widget.addSimple(rowNo, new JLabel(ProbeSettingsPanel.strings[1]), this.countField, new JLabel(ProbeSettingsPanel.strings[12], 2));
      // Six items are added in table order 0, 7, 3, 14, 6, 4; start turns the chosen position into
      // option 1 to 6, so reordering these lines changes what each option number means.
      this.channelBox.addItem(ProbeSettingsPanel.strings[0]);
      this.channelBox.addItem(ProbeSettingsPanel.strings[7]);
      this.channelBox.addItem(ProbeSettingsPanel.strings[3]);
      this.channelBox.addItem(ProbeSettingsPanel.strings[14]);
      this.channelBox.addItem(ProbeSettingsPanel.strings[6]);
      this.channelBox.addItem(ProbeSettingsPanel.strings[4]);
      this.addStretch(10);
      // The panel registers itself for source-project changes, with handleGenericObjectListener as
      // the callback.
      this.sourceField.listener().addListener(this);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void handleGenericObjectListener(final Object p1, final Object p2) {
  }
  
  @Override
  public void actionPerformed(final ActionEvent e) {
    try {
      // Action events are routed into the same handler as source-project changes, so both share
      // one response.
      this.handleGenericObjectListener(null, null);
    } catch (Exception p) {
      ExceptionMonitor.add(p);
    }
  }
  
  @Override
  public void reset() {
  }
  
  @Override
  public GenericObjectListener getListener() {
    return null;
  }
  
  @Override
  public boolean isActive() {
    try {
      // A name rejected by rangeField makes the panel inactive, and an exception during the check
      // also counts as inactive.
      return this.rangeField.isNameValid();
    } catch (Exception p) {
      ExceptionMonitor.add(p);
      return false;
    }
  }
  
  @Override
  public void start() {
    try {
      // Values are copied in this order; if one read throws, the fields before it are already
      // updated and the later ones keep their previous values.
      this.settings.selectedProject = this.sourceField.getSelection();
      this.settings.staticsPath = this.rangeField.getProjectName();
      this.settings.spinnerValue = this.modeField.currentValue();
      // The double from Tools_Widget.extractDouble is narrowed to float for settings.value.
      this.settings.value = (float)Tools_Widget.extractDouble(this.rateField, 25.0, 10.0, 200.0);
      this.settings.checked = this.enabledBox.isSelected();
      // getSelectedIndex is 0-based and returns -1 with nothing selected, so the first item gives
      // option 1 and no selection gives 0.
      this.settings.option = 1 + this.channelBox.getSelectedIndex();
      this.settings.count = Tools_Widget.extractInteger(this.countField, 0, 0, 100000);
    } catch (Exception p) {
      ExceptionMonitor.add(p);
    }
  }
  
  @Override
  public void stop() {
  }
  
  // Decodes the XOR-masked UI strings into the table.
  static {
    final String[] strings2 = new String[16];
    int n = 0;
    String s = "";
    int i = -1;
    // i starts at -1, so the first pass takes the default branch and stores slot 0; each case then
    // sets n to the next slot and i to n minus 1, so the sixteen slots fill 0 to 15 in order and
    // case 14 ends the loop once slot 15 is stored.
    decode:
    while (true) {
      final char[] charArray = s.toCharArray();
      for (int j = 0; j < charArray.length; ++j) {
        // Each character is XORed with the key character at its position modulo 5; applying the
        // same operation twice restores the input.
        charArray[j] ^= "</s\u0012w".charAt(j % 5);
      }
      strings2[n] = new String(charArray).intern();
      switch (i) {
        default: {
          n = 1;
          i = 0;
          s = "";
          continue;
        }
        case 0: {
          n = 2;
          i = 1;
          s = "";
          continue;
        }
        case 1: {
          n = 3;
          i = 2;
          s = "";
          continue;
        }
        case 2: {
          n = 4;
          i = 3;
          s = "";
          continue;
        }
        case 3: {
          n = 5;
          i = 4;
          s = "";
          continue;
        }
        case 4: {
          n = 6;
          i = 5;
          s = "";
          continue;
        }
        case 5: {
          n = 7;
          i = 6;
          s = "";
          continue;
        }
        case 6: {
          n = 8;
          i = 7;
          s = "";
          continue;
        }
        case 7: {
          n = 9;
          i = 8;
          s = "";
          continue;
        }
        case 8: {
          n = 10;
          i = 9;
          s = "";
          continue;
        }
        case 9: {
          n = 11;
          i = 10;
          s = "";
          continue;
        }
        case 10: {
          n = 12;
          i = 11;
          s = "";
          continue;
        }
        case 11: {
          n = 13;
          i = 12;
          s = "";
          continue;
        }
        case 12: {
          n = 14;
          i = 13;
          s = "";
          continue;
        }
        case 13: {
          n = 15;
          i = 14;
          s = "";
          continue;
        }
        case 14: {
          break decode;
        }
      }
    }
    strings = strings2;
  }
}
