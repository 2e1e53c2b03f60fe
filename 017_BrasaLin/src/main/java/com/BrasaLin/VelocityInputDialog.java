/*
 * Builds and shows a modal dialog with one row per column of the project's velocity model, each
 * row holding a label, a text field and a button. When a row's button is clicked, actionPerformed
 * parses that row's field and builds two command strings from the table with the column name and
 * value. It runs both on the database in that order, refreshes the context and logs the change to
 * the session history. The OK button closes the dialog. Row buttons and fields are matched by
 * position in two parallel lists, and row i maps to velocity column i + 1.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * VelocityInputDialog
 */
public class VelocityInputDialog extends JDialog implements ActionListener, GenericObjectListener.Listener {

  /**
   * The static string table is set up when the class loads, before any instance field, so the
   * label lookup here is already valid; clicks reach actionPerformed, which disposes the dialog.
   */
  protected JButton okButton = new JButton(strings[2]);
  /**
   * rowButtons and rowFields are parallel: entry i of each belongs to the same row, and
   * actionPerformed relies on that to find the field for a clicked button.
   */
  protected ArrayList<JButton> rowButtons = new ArrayList<>();
  protected ArrayList<JTextField> rowFields = new ArrayList<>();

  private static final String[] strings = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "" });

  // Decode string table
  private static String[] decode( String[] encoded ) {
    String[] decoded = new String[encoded.length];
    for( int n = 0; n < encoded.length; ++n ) {
      char[] chars = encoded[n].toCharArray();
      for( int k = 0; k < chars.length; ++k ) {
        int mask;
        switch (k % 5) {
          case 0:
            mask = 55;
            break;
          case 1:
            mask = 94;
            break;
          case 2:
            mask = 40;
            break;
          case 3:
            mask = 24;
            break;
          default:
            mask = 57;
            break;
        }
        chars[k] = (char) (chars[k] ^ mask);
      }
      decoded[n] = new String(chars).intern();
    }
    return decoded;
  }

  // Constructor
  public VelocityInputDialog() {
    super();
    try {
      getContentPane().setLayout(new BorderLayout());

      // Create widget panel
      AppContext cookie = AppContext.instance();
      // A model with zero columns yields a dialog with only the OK button.
      int numColumns = cookie.project().velocityModel().columnCount();
      GridLayoutWidget panel = new GridLayoutWidget(3);
      int rows = 0;
      // The loop counts from 1 so the label format gets the column number as the user sees it,
      // while rows tracks the 0-based grid row.
      for( int i = 1; i <= numColumns; ++i ) {
        String description = String.format(strings[3], i);
        JTextField input = new JTextField(strings[6]);
        JButton button = new JButton(strings[0]);
        // Every row button shares this one listener; actionPerformed tells them apart by object
        // identity.
        button.addActionListener(this);
        rowButtons.add(button);
        rowFields.add(input);
        panel.addComponent(new JLabel(description), rows, 0, 1.0, 0.0);
        panel.addComponent(input, rows, 1, 1.0, 2.0);
        panel.addComponent(button, rows, 2, 1.0, 0.0);
        ++rows;
        // With RuntimeFlags.shortCircuit set, construction stops after the first row, before the
        // dialog is laid out or shown.
        if (RuntimeFlags.shortCircuit)
          return;
      }

      // Row for close button
      LinearLayoutWidget panel2 = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
      panel2.addStretch(10);
      panel2.addComponent(okButton, 0);
      panel2.addStretch(10);
      okButton.addActionListener(this);

      // Add to content
      getContentPane().add(panel, strings[1]);
      getContentPane().add(panel2, strings[5]);

      // Finishing up
      setModalityType(ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      pack();
      // Widens the packed size by 100 pixels and keeps the packed height.
      setSize(getSize().width + 100, getSize().height);
      setTitle(strings[4]);
      setLocationRelativeTo(null);
      // For an application-modal dialog, setVisible(true) blocks until the dialog is hidden or
      // disposed, so the constructor returns, and requestFocus runs, only after the user closes
      // it.
      setVisible(true);
      requestFocus();
    }
    catch( Exception e ) {
      // Any failure while building is logged to ExceptionMonitor rather than thrown, so the caller
      // never sees it.
      ExceptionMonitor.add(e);
    }
  }

  // Handle
  @Override
  public void handleGenericObjectListener( Object sender, Object object ) {
  }

  // Action performed
  @Override
  public void actionPerformed( ActionEvent e ) {
    try {
      AppContext cookie = AppContext.instance();

      // Button clicked?
      for( int i = 0; i < rowButtons.size(); ++i ) {
        Object source = e.getSource();
        JTextField input;
        if (RuntimeFlags.shortCircuit)
          input = (JTextField) source;
        else if (source == rowButtons.get(i))
          input = rowFields.get(i);
        else
          continue;
        double value = Tools_Widget.extractDouble(input, 2000.0, 10.0, 50000.0);
        // Columns are 1-based, so row 0 writes column 1 and row 2 writes column 3.
        String outColumn = Pecos.getColNameVel(i + 1); // (1...)

        // Two commands run in sequence for the same column and value, this one first, then
        // message1.
        String outMessage = String.format(strings[10], outColumn, value);
        cookie.database().execute(outMessage);

        String message1 = String.format(strings[7], outColumn, value);
        cookie.database().execute(message1);
        // The context is refreshed only after both commands have run.
        cookie.refresh();
        History history = cookie.session().history();
        // History gets a timestamped entry, then a line of column name, separator and value; 2500
        // entered is logged as "2500.0".
        history.addWithTime(strings[8]);
        history.add(outColumn + strings[9] + Double.toString(value));
        if (RuntimeFlags.shortCircuit)
          break;
      }

      // Close button
      if (e.getSource() == okButton)
        dispose();

    }
    catch( Exception f ) {
      ExceptionMonitor.add(f);
    }
  }
}
