/*
 * Builds a vertical settings form for a Project and copies the form's values into that Project on
 * request. The constructor stacks three input widgets, then a titled grid with an enable checkbox,
 * a scale field, a six-item unit combo and a limit field, and subscribes to the selection widget's
 * change notifier. isInputValid checks only the project-name widget. applySettings writes every
 * control's current value into the Project object passed to the constructor. All label and item
 * texts come from the strings table that the static initializer fills.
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

public class SettingsPanel
    extends LinearLayoutWidget
    implements Refreshable, ActionListener, GenericObjectListener.Listener
{

  //////////////////////////////////////////////////////////////////////////////
  // attributes
  //////////////////////////////////////////////////////////////////////////////

  protected Project settings;
  protected ProjectNameWidget primaryInput = new ProjectNameWidget(3, ProjectType.Statics);
  /**
   * These field initializers read strings. The static initializer has already filled it during
   * class initialization, before any instance exists.
   */
  protected SelectionWidget secondaryInput = new SelectionWidget(3,
      SettingsPanel.strings[13]);
  protected OptionsWidget tertiaryInput = new OptionsWidget(3);
  protected JCheckBox enabledCheckBox = new JCheckBox(
      SettingsPanel.strings[4]);
  protected JTextField scaleField = new JTextField(SettingsPanel.strings[1]);
  protected JComboBox<String> unitCombo = new JComboBox<>();
  protected JTextField limitField = new JTextField(SettingsPanel.strings[3]);

  //////////////////////////////////////////////////////////////////////////////
  // construction
  //////////////////////////////////////////////////////////////////////////////

  public SettingsPanel(Project settings) {
    super(LinearLayoutWidget.Direction.Vertical, 3, null);
    try {
      this.settings = settings;
      // Row counter for the grid; each addSimple call takes the next row, 0 through 3.
      int r = 0;
      this.addComponent(this.primaryInput, 0);
      this.addComponent(this.secondaryInput, 0);
      this.addComponent(this.tertiaryInput, 0);
      this.enabledCheckBox.setSelected(false);
      // Group titled by strings[0] that holds the four labelled rows added below.
      GridLayoutWidget P = this.createGridLayoutWidget(0,
          SettingsPanel.strings[0], 0);
      P.addSimple(r++, new JLabel(" "), this.enabledCheckBox, new JLabel(" "));
      P.addSimple(r++, new JLabel(SettingsPanel.strings[15]),
          this.scaleField, new JLabel(" "));
      P.addSimple(r++, new JLabel(SettingsPanel.strings[11]),
          this.unitCombo, new JLabel(SettingsPanel.strings[12]));
      P.addSimple(r++, new JLabel(SettingsPanel.strings[5]),
          this.limitField, new JLabel(SettingsPanel.strings[10], JLabel.LEFT));
      // Item order fixes the unit codes that applySettings stores: the first item becomes 1 and
      // the sixth becomes 6.
      this.unitCombo.addItem(SettingsPanel.strings[6]);
      this.unitCombo.addItem(SettingsPanel.strings[8]);
      this.unitCombo.addItem(SettingsPanel.strings[2]);
      this.unitCombo.addItem(SettingsPanel.strings[14]);
      this.unitCombo.addItem(SettingsPanel.strings[7]);
      this.unitCombo.addItem(SettingsPanel.strings[9]);
      this.addStretch(10);
      // Subscribed last. An exception earlier in the constructor goes to ExceptionMonitor and
      // leaves out the later rows, the combo items and this subscription.
      this.secondaryInput.getChangeNotifier().addListener(this);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // required methods
  //////////////////////////////////////////////////////////////////////////////

  public void handleGenericObjectListener(Object src, Object data) {
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Sends action events to the same handler used for change notifications, with null source
      // and null data.
      this.handleGenericObjectListener(null, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void refresh() {
  }

  @Override
  public GenericObjectListener getListener() {
    return null;
  }

  @Override
  public boolean isInputValid() {
    try {
      // Only the project name is checked; the scale and limit text are not examined here.
      return this.primaryInput.checkInput();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      // Any exception during the check counts as invalid input.
      return false;
    }
  }

  @Override
  public void applySettings() {
    try {
      // Writes directly into the Project passed to the constructor, one field at a time. An
      // exception partway leaves the earlier fields updated and the later ones unchanged, and it
      // is reported to ExceptionMonitor.
      this.settings.selection = this.secondaryInput.getSelection();
      this.settings.projectName = this.primaryInput.getProjectName();
      this.settings.options = this.tertiaryInput.getOptions();
      // Passes the field together with 25.0, 10.0 and 200.0 to Tools_Widget.extractDouble, then
      // narrows the result to float.
      this.settings.scale = (float) Tools_Widget.extractDouble(
          this.scaleField, 25.0, 10.0, 200.0);
      this.settings.enabled = this.enabledCheckBox.isSelected();
      (this.settings).unit = 1 + this.unitCombo.getSelectedIndex();
      // Parsed by Tools_Widget.extractInteger with the field and the values 0, 0 and 100000.
      this.settings.limit = Tools_Widget.extractInteger(
          this.limitField, 0, 0, 100000);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void reset() {
  }

  // decoded string constants
  private static final String[] strings;

  static {
    // Fills all 16 entries of strings through a state machine. Each pass XORs the characters of s
    // with a key that cycles through five values by position, interns the result and stores it at
    // index i.
    String[] buffer = new String[16];
    String[] temp = buffer;
    int i = 0;
    String s = "";
    // kState -1 takes the default branch, which stores entry 0. Each later state k stores entry k
    // + 1 and sets the next index and source text before continuing.
    int kState = -1;
    while (true) {
      int k = kState;
      int b;
      char[] input = s.toCharArray();
      for (int j = 0, len = input.length; j < len; j++) {
        switch (j % 5) {
          case 0:
            b = 14;
            break;
          case 1:
            b = 108;
            break;
          case 2:
            b = 112;
            break;
          case 3:
            b = 3;
            break;
          default:
            b = 64;
            break;
        }
        input[j] = (char) (input[j] ^ b);
      }
      String p = String.valueOf(input).intern();
      switch (k) {
        default: {
          temp[i] = p;
          temp = buffer;
          i = 1;
          s = "";
          kState = 0;
          continue;
        }
        case 0: {
          temp[i] = p;
          temp = buffer;
          i = 2;
          s = "";
          kState = 1;
          continue;
        }
        case 1: {
          temp[i] = p;
          temp = buffer;
          i = 3;
          s = "";
          kState = 2;
          continue;
        }
        case 2: {
          temp[i] = p;
          temp = buffer;
          i = 4;
          s = "";
          kState = 3;
          continue;
        }
        case 3: {
          temp[i] = p;
          temp = buffer;
          i = 5;
          s = "";
          kState = 4;
          continue;
        }
        case 4: {
          temp[i] = p;
          temp = buffer;
          i = 6;
          s = "";
          kState = 5;
          continue;
        }
        case 5: {
          temp[i] = p;
          temp = buffer;
          i = 7;
          s = "";
          kState = 6;
          continue;
        }
        case 6: {
          temp[i] = p;
          temp = buffer;
          i = 8;
          s = "";
          kState = 7;
          continue;
        }
        case 7: {
          temp[i] = p;
          temp = buffer;
          i = 9;
          s = "";
          kState = 8;
          continue;
        }
        case 8: {
          temp[i] = p;
          temp = buffer;
          i = 10;
          s = "";
          kState = 9;
          continue;
        }
        case 9: {
          temp[i] = p;
          temp = buffer;
          i = 11;
          s = "";
          kState = 10;
          continue;
        }
        case 10: {
          temp[i] = p;
          temp = buffer;
          i = 12;
          s = "";
          kState = 11;
          continue;
        }
        case 11: {
          temp[i] = p;
          temp = buffer;
          i = 13;
          s = "";
          kState = 12;
          continue;
        }
        case 12: {
          temp[i] = p;
          temp = buffer;
          i = 14;
          s = "";
          kState = 13;
          continue;
        }
        case 13: {
          temp[i] = p;
          temp = buffer;
          i = 15;
          s = "";
          kState = 14;
          continue;
        }
        // State 14 stores entry 15 and publishes the full array. It is the only branch without
        // continue, so it reaches the break that ends the loop.
        case 14: {
          temp[i] = p;
          strings = buffer;
          break;
        }
      }
      if (true) {
        break;
      }
    }
  }

}
