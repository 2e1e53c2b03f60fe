/*
 * Builds a vertical panel of widgets that edits a BaseSurvey: a project name, a source, a count,
 * and a grid holding an enabled checkbox, width and limit text fields and a six-item direction
 * combo box. Nothing reaches the survey until refresh copies every widget's value into it.
 * isInputValid checks only the project name. Source events and action events both end in
 * handleGenericObjectListener, whose body is empty.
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

public class SettingsPanel extends LinearLayoutWidget
  implements Refreshable, ActionListener, Listener
{
  public SettingsPanel(BaseSurvey obj)
  {
    super(Direction.Vertical, 3, null);
    try {
      // Kept by reference; refresh writes into this same object.
      settings = obj;

      addComponent(modeWidget, 0);
      addComponent(sourceWidget, 0);

      addComponent(countWidget, 0);
      // Starts cleared whatever the survey holds, because the constructor never reads values from
      // settings.
      enabledBox.setSelected(false);
      // Each addSimple call takes the next row index, so the four rows land at 0 to 3 in the order
      // they are added.
      int	row = 0;
      GridLayoutWidget	otherGrid2 = createGridLayoutWidget(0, strings[4], 0);
      otherGrid2.addSimple(row++, new JLabel(" "), enabledBox, new JLabel(" "));
      otherGrid2.addSimple(row++, new JLabel(strings[3]), widthField, new JLabel(" "));
      otherGrid2.addSimple(row++, new JLabel(strings[13]), directionBox, new JLabel(strings[1]));
      otherGrid2.addSimple(row++, new JLabel(strings[0]), limitField, new JLabel(strings[5], 2));
      // Item order matters: refresh stores the index plus one, so the first item becomes direction
      // 1 and the sixth becomes direction 6.
      directionBox.addItem(strings[8]);
      directionBox.addItem(strings[2]);
      directionBox.addItem(strings[7]);
      directionBox.addItem(strings[15]);
      directionBox.addItem(strings[9]);
      directionBox.addItem(strings[11]);

      addStretch(10);

      sourceWidget.getEvents().addListener(this);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public void	handleGenericObjectListener(Object caller, Object object)
  {
  }

  public void	reset() {}

  public GenericObjectListener	getListener() { return(null); }

  public boolean	isInputValid()
  {
    try {
      // Numeric fields are not checked here; refresh passes them through Tools_Widget extraction
      // instead.
      return(modeWidget.checkName());
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
    return(false);
  }

  public void	refresh()
  {
    try {
      // The copies run in sequence, so if one throws, later survey fields keep their earlier
      // values and the exception is only logged.
      BaseSurvey	s = settings;
      s.source = sourceWidget.getSelected();
      s.name = modeWidget.getProjectName();
      s.count = countWidget.getValue();
      // The double from extractDouble is narrowed to float for the survey's width.
      s.width = (float)Tools_Widget.extractDouble(widthField, 25.0, 10.0, 200.0);
      s.enabled = enabledBox.isSelected();
      // With no selection, getSelectedIndex returns -1, so the direction stored is 0.
      s.direction = 1+directionBox.getSelectedIndex();
      s.limit = Tools_Widget.extractInteger(limitField, 0, 0, 100000);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public void	writeEntries() {}
  public void	actionPerformed(ActionEvent e)
  {
    try {
      // Routes every action into the same handler that source events reach, passing null caller
      // and object.
      handleGenericObjectListener(null, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  protected BaseSurvey	settings;
  /**
   * Field initializers run after super() and before the constructor body, so these widgets exist
   * when they are added. The static table they read is already filled during class initialization.
   */
  protected ProjectNameWidget	modeWidget = new ProjectNameWidget(3, Flags.Statics);
  protected SourceSelector	sourceWidget = new SourceSelector(3, strings[6]);
  protected CountSelector	countWidget = new CountSelector(3);
  protected JCheckBox	enabledBox = new JCheckBox(strings[14]);
  protected JTextField	widthField = new JTextField(strings[10]);
  protected JComboBox<String>	directionBox = new JComboBox();
  protected JTextField	limitField = new JTextField(strings[12]);
  private static final String[]	strings;
  // decode the XOR-masked string table
  static {
    String[]	table = new String[16];
    String[]	dest = table;
    int	i = 0;
    String	s = "";
    int	next = -1;
    while (true) {
      int	current = next;
      char[]	cs = s.toCharArray();
      int	l = cs.length;
      for (int j = 0; l > j; j++) {
        int	key;
        switch (j % 5) {
        case 0: key = 97; break;
        case 1: key = 54; break;
        case 2: key = 120; break;
        case 3: key = 25; break;
        default: key = 4; break;
        }
        cs[j] ^= key;
      }
      s = new String(cs);
      s = s.intern();
      switch (current) {
      default:
        dest[i] = s;
        dest = table;
        i = 1;
        s = "";
        next = 0;
        continue;
      case 0:
        dest[i] = s;
        dest = table;
        i = 2;
        s = "";
        next = 1;
        continue;
      case 1:
        dest[i] = s;
        dest = table;
        i = 3;
        s = "";
        next = 2;
        continue;
      case 2:
        dest[i] = s;
        dest = table;
        i = 4;
        s = "";
        next = 3;
        continue;
      case 3:
        dest[i] = s;
        dest = table;
        i = 5;
        s = "";
        next = 4;
        continue;
      case 4:
        dest[i] = s;
        dest = table;
        i = 6;
        s = "";
        next = 5;
        continue;
      case 5:
        dest[i] = s;
        dest = table;
        i = 7;
        s = "";
        next = 6;
        continue;
      case 6:
        dest[i] = s;
        dest = table;
        i = 8;
        s = "";
        next = 7;
        continue;
      case 7:
        dest[i] = s;
        dest = table;
        i = 9;
        s = "";
        next = 8;
        continue;
      case 8:
        dest[i] = s;
        dest = table;
        i = 10;
        s = "";
        next = 9;
        continue;
      case 9:
        dest[i] = s;
        dest = table;
        i = 11;
        s = "";
        next = 10;
        continue;
      case 10:
        dest[i] = s;
        dest = table;
        i = 12;
        s = "";
        next = 11;
        continue;
      case 11:
        dest[i] = s;
        dest = table;
        i = 13;
        s = "";
        next = 12;
        continue;
      case 12:
        dest[i] = s;
        dest = table;
        i = 14;
        s = "";
        next = 13;
        continue;
      case 13:
        dest[i] = s;
        dest = table;
        i = 15;
        s = "";
        next = 14;
        continue;
      case 14:
        dest[i] = s;
        break;
      }
      break;
    }
    strings = table;
  }
}
