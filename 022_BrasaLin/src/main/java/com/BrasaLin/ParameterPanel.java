/*
 * Builds a vertical form with a project path field, a range field, a group field and a grid
 * holding a checkbox, a value field, a unit list and a count field. start() copies the form's
 * current values into the DictionaryHost given to the constructor. isRunning reports whether the
 * path field holds a valid path. Action events are forwarded to handleGenericObjectListener, which
 * is also registered on the range field's model.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends LinearLayoutWidget implements Controllable, ActionListener, GenericObjectListener.Listener {
  protected DictionaryHost settings;
  protected ProjectPathField sampleCountField;
  protected RangeField rangeField;
  protected GroupField optionsField;
  protected JCheckBox enabledBox;
  protected JTextField valueField;
  protected JComboBox<String> unitBox;
  protected JTextField countField;
  /**
   * Labels, list items and field defaults are read from this table by index; the static
   * initialiser fills it before any constructor runs.
   */
  private static final String[] strings = new String[16];

  static {
    decodeString(0, "");
  }

  // Decodes the string table entry by entry, in index order
  private static void decodeString(int index, String encoded) {
    char[] charArray = encoded.toCharArray();
    int length = charArray.length;
    for (int i = 0; length > i; i++) charArray[i] ^= i % 5 == 0 ? 15 : (i % 5 == 1 ? 18 : (i % 5 == 2 ? 63 : (i % 5 == 3 ? 110 : 33)));
    String destination = new String( charArray).intern();
    strings[index] = destination;
    // The recursion stops after the last index, so each of the 16 slots is assigned once.
    if (index < strings.length - 1) {
      decodeString(index + 1, "");
    }
  }

  public ParameterPanel(DictionaryHost settings_in) {
    super(Direction.Vertical, 3, null);
    // The widgets are created before the try block, so the fields are never null even if the
    // layout steps below throw.
    sampleCountField = new ProjectPathField(3, ProjectType.Statics);

    rangeField = new RangeField(3, strings[10]);

    optionsField = new GroupField(3);

    enabledBox = new JCheckBox(strings[3]);

    valueField = new JTextField(strings[6]);

    unitBox = new JComboBox();

    countField = new JTextField(strings[15]);
    try {
      settings = settings_in;

      addComponent(sampleCountField, 0);
      addComponent(rangeField, 0);
      addComponent(optionsField, 0);

      enabledBox.setSelected(false);
      GridLayoutWidget g = createGridLayoutWidget(0, strings[2], 0);
      // The rows are numbered 0 to 3 in the order of the calls below.
      int i = 0;
      g.addSimple(i++, new JLabel(" "), enabledBox, new JLabel(" "));
      g.addSimple(i++, new JLabel(strings[4]), valueField, new JLabel(" "));
      g.addSimple(i++, new JLabel(strings[13]), unitBox, new JLabel(strings[14]));
      g.addSimple(i++, new JLabel(strings[11]), countField, new JLabel(strings[7], 2));

      // The order of the items matters because start() stores the selected index plus one. The
      // first item becomes 1, and no selection (-1) becomes 0.
      unitBox.addItem(strings[12]);
      unitBox.addItem(strings[0]);
      unitBox.addItem(strings[5]);
      unitBox.addItem(strings[8]);
      unitBox.addItem(strings[9]);
      unitBox.addItem(strings[1]);

      addStretch(10);
      rangeField.getModel().addListener(this);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public void handleGenericObjectListener(Object source, Object value) {
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Both arguments are null, so the handler cannot tell which widget fired.
      handleGenericObjectListener(null, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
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
  public boolean isRunning() {
    try {
      // Any exception while checking the path counts as not running.
      return this.sampleCountField.isPathValid();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
    return false;
  }

  @Override
  public void start() {
    try {
      // These assignments write straight into the shared settings. An exception partway through
      // leaves the earlier fields updated and the later ones unchanged.
      this.settings.rangeValues = this.rangeField.getValues();
      this.settings.projectPath = this.sampleCountField.getPath();
      this.settings.groupValue = this.optionsField.getValue();

      // The parsed double is narrowed to float. The bounds and fallback passed to it are 25, 10
      // and 200.
      this.settings.value = (float) Tools_Widget.extractDouble(this.valueField, 25.0D, 10.0D, 200.0D);

      this.settings.enabled = this.enabledBox.isSelected();
      this.settings.unitIndex = (this.unitBox.getSelectedIndex() + 1);

      // The count is read with 0, 0 and 100000 as its bounds and fallback.
      this.settings.count = Tools_Widget.extractInteger(this.countField, 0, 0, 100000);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void stop() {
  }
}
