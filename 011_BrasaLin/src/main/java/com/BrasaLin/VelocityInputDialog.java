/*
 * Shows a modal dialog with one row for each nested level counted in the app model's settings;
 * each row holds a label, a text field and a button. Pressing a row's button reads that row's
 * field as a number, logs two formatted lines naming the row's velocity column, calls the
 * controller's update and records the change in the data history. Row buttons and fields sit in
 * two parallel lists, so a button's list index picks its field. Because the dialog is application
 * modal and shown from the constructor, the constructor does not return until the dialog closes.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityInputDialog extends JDialog
  implements ActionListener, Listener
{
  public VelocityInputDialog()
  {
    super();
    boolean	guard = ControlFlags.guard;
    try {
      getContentPane().setLayout(new BorderLayout());
      AppController.getInstance();
      // A count of zero or less builds no rows, but the dialog still shows with its close button.
      int	nested = AppController.getModel().getSettings().getCount();
      GridLayoutWidget	grid = new GridLayoutWidget(3);
      int	row = 0;
      // Labels count from 1 while list indices count from 0, so list index r belongs to the label
      // showing r+1.
      for (int i = 1; i <= nested; i++) {
        String	label = String.format(strings[0], i);
        JTextField	field = new JTextField(strings[6]);
        JButton	scan = new JButton(strings[4]);
        scan.addActionListener(this);
        // The button and field are appended at the same position, keeping both lists aligned with
        // the grid rows.
        rowButtons.add(scan);
        rowFields.add(field);
        grid.addComponent(new JLabel(label), row, 0, 1.0, 0.0);
        grid.addComponent(field, row, 1, 1.0, 2.0);
        grid.addComponent(scan, row, 2, 1.0, 0.0);
        row++;
        // with the shared guard set, construction stops after the first row
        if (guard) return;
      }

      LinearLayoutWidget	last = new LinearLayoutWidget(Direction.Horizontal, 3, null);
      last.addStretch(10);
      last.addComponent(closeButton, 0);
      last.addStretch(10);
      // The close button shares this listener; actionPerformed tells it apart by the event source.
      closeButton.addActionListener(this);

      getContentPane().add(grid, strings[2]);
      getContentPane().add(last, strings[3]);
      // Modal plus setVisible(true) below makes the constructor block until dispose.
      setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      pack();
      // Widens the packed size by 100 pixels and keeps its height.
      setSize(getSize().width + 100, getSize().height);
      setTitle(strings[1]);
      // Passing null centres the dialog on the screen.
      setLocationRelativeTo(null);
      setVisible(true);
      requestFocus();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public void	handleGenericObjectListener(Object caller, Object object)
  {
  }

  public void	actionPerformed(ActionEvent event)
  {
    boolean	guard = ControlFlags.guard;
    try {
      AppController	app = AppController.getInstance();
      // Each row button is compared against the event source, and non-matching rows are skipped,
      // so a click acts only on rows whose button matches.
      for (int row = 0; row < rowButtons.size(); row++) {
        Object	source = event.getSource();
        JTextField	field;
        // with the shared guard set, the event source itself is taken as the field
        if (guard)
          field = (JTextField)source;
        else if (source == rowButtons.get(row))
          field = rowFields.get(row);
        else
          continue;
        double	target = Tools_Widget.extractDouble(field, 2000.00, 10.0, 50000.0);
        // row + 1 matches the 1-based labels, so the first row maps to column 1.
        String	colName = Pecos.getColNameVel(row + 1);
        String	line1 = String.format(strings[10], colName, target);
        app.getLog().append(line1);
        String	line2 = String.format(strings[8], colName, target);
        app.getLog().append(line2);
        // update runs after both log lines and before the history entries are written.
        app.update();
        History	record = app.getData().getHistory();
        record.addWithTime(strings[7]);
        record.add(colName + strings[9] + Double.toString(target));
        if (guard) break;
      }
      // The close button is not in rowButtons, so the loop ignores it and only this check reacts
      // to it.
      if (event.getSource() == closeButton)
        dispose();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  protected JButton	closeButton = new JButton(strings[5]);
  /**
   * Parallel to rowFields: the same index refers to the same grid row in both lists.
   */
  protected ArrayList<JButton>	rowButtons = new ArrayList();
  protected ArrayList<JTextField>	rowFields = new ArrayList();
  private static final String[]	strings;
  // decode the XOR-masked string table
  static {
    String[]	table = new String[11];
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
        case 0: key = 48; break;
        case 1: key = 26; break;
        case 2: key = 85; break;
        case 3: key = 18; break;
        default: key = 68; break;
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
        break;
      }
      break;
    }
    strings = table;
  }
}
