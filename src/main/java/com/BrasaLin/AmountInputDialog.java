/*
 * Builds a modal dialog with one row per column of the application's column source and an OK
 * button. Each row has a numbered label, a text field and an apply button. Clicking a row's button
 * reads a number from that row's field, runs two formatted statements against the current database
 * for that row's column key, refreshes the application context and logs the change to the history.
 * OK only closes the dialog, and exceptions go to ExceptionMonitor rather than to the caller.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.Pecos;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Shared.GenericObjectListener;

/**
 * Dialog with one input row (label, text field, button) per entry
 * and an OK button.
 */
public class AmountInputDialog
  extends JDialog
  implements ActionListener, GenericObjectListener.Listener {

  /**
   * Constructor
   */
  public AmountInputDialog() {
    super();
    // When the monitor flag is nonzero, the constructor returns after adding the first row, so the
    // OK panel is never laid out and the dialog is never shown.
    boolean shortCircuit = ExceptionMonitor.a != 0;

    try {
        getContentPane().setLayout(new BorderLayout());

        AppContext.getInstance();
        // With 4 columns the dialog gets four rows, labelled with the numbers 1 to 4.
        int rowCount = AppContext.getInstance().getColumnSource().getColumnCount();

        GridLayoutWidget form = new GridLayoutWidget(3);
        for (int row = 0; row < rowCount; ++row) {
            String rowLabel = String.format(
                  labels[7],
                  row + 1);
            JTextField rowField = new JTextField(labels[6]);
            JButton rowButton = new JButton(labels[9]);
            // rowButtons and rowFields are filled in step, so index i of one always matches index
            // i of the other, and actionPerformed relies on this.
            rowButton.addActionListener(this);
            rowButtons.add(rowButton);
            rowFields.add(rowField);

            form.addComponent(new JLabel(rowLabel), row, 0, 1.0, 0.0);
            form.addComponent(rowField,
                  row,
                  1,
                  1.0,
                  2.0);

            form.addComponent(rowButton,
                  row,
                  2,
                  1.0,
                  0.0);

            if (shortCircuit) {
                return;
            }
        }

        LinearLayoutWidget buttonPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);

        // applying layout to buttonPanel
        buttonPanel.addStretch(10);
        buttonPanel.addComponent(okButton, 0);
        buttonPanel.addStretch(10);

        // OK shares the listener with the row buttons, and actionPerformed tells them apart by
        // event source.
        okButton.addActionListener(this);

        getContentPane().add(form, labels[5]);

        getContentPane().add(buttonPanel, labels[4]);

        // Because the dialog is application-modal, setVisible(true) blocks until the dialog is
        // disposed, so the constructor returns only after it closes.
        setModalityType(ModalityType.APPLICATION_MODAL);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();

        // widen by 100
        setSize(getSize().width + 100, getSize().height);
        setTitle(labels[10]);
        setLocationRelativeTo(null);
        setVisible(true);
        requestFocus();
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Does nothing.
   * @param arg1 update source
   * @param arg2 Optional information about the update
   */
  public void handleGenericObjectListener(Object arg1, Object arg2) {
  }

  /**
   * Handles the row buttons and the OK button.
   *
   * @param event Describes the action event that occured.
   */
  public void actionPerformed(ActionEvent event) {

    try {
        AppContext appContext = AppContext.getInstance();
        boolean shortCircuit = ExceptionMonitor.a != 0;
        // For example, a click on the third row's button matches at i = 2, reads rowFields.get(2)
        // and uses getColNameVel(3).
        for (int i = 0; i < rowButtons.size(); ++i) {
            Object source = event.getSource();
            if (shortCircuit || source == rowButtons.get(i)) {
                if (!shortCircuit) {
                    source = rowFields.get(i);
                }

                final double value = Tools_Widget.extractDouble((JTextField) source, 2000,  10,  50000);
                String columnKey = Pecos.getColNameVel(i + 1);

                {
                final String message = String.format(labels[1], columnKey, value);
                // Refresh runs only after both statements execute, so a failure in either skips
                // the refresh and the history entry.
                RuntimeConfig.open(false, appContext.getDatabaseName()).execute(message);

                final String message2 = String.format(labels[3], columnKey, value);
                RuntimeConfig.open(false, appContext.getDatabaseName()).execute(message2);

                appContext.refresh();
                }

                History console = ProjectHistory.get();
                console.addWithTime(labels[2]);
                console.add(columnKey + labels[0] + Double.toString(value));
            }
            if (shortCircuit) {
                break;
            }
        }

        // An OK click matches no row button, so only dispose runs, while a row click leaves the
        // dialog open.
        if (event.getSource() == okButton) {
          dispose();
        }
    } 
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  protected ArrayList<JButton> rowButtons = new ArrayList<JButton>();
  protected ArrayList<JTextField> rowFields = new ArrayList<JTextField>();
  /**
   * The static initialiser fills labels before any instance exists, so labels[8] is ready here.
   */
  protected JButton okButton = new JButton(labels[8]);

  private static final String[] labels;

  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", ""
    };
    labels = new String[encoded.length];
    for (int n = 0; n < encoded.length; ++n) {
      char[] carray = encoded[n].toCharArray();
      for (int i = 0; i < carray.length; ++i) {
        // Each character is XORed with a key that repeats every five positions, and the result is
        // interned.
        carray[i] = (char) (carray[i] ^ ((i % 5 == 0) ? '@'
                        : (i % 5 == 1) ? '-'
                        : (i % 5 == 2) ? 'V'
                        : (i % 5 == 3) ? 'W'
                        : 'B'));
      }
      labels[n] = new String(carray).intern();
    }
  }
}
