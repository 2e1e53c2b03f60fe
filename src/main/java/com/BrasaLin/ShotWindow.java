/*
 * Builds and shows a modal dialog with one row for each column reported by the application's
 * column source, each row holding a label, a text field and an apply button, plus a centred close
 * button. Pressing a row's button reads a number from that row's field, runs two formatted
 * statements for the matching column against the current database, refreshes the application
 * context and records the change in the project history. rowButtons and rowFields are filled
 * together, so the same index names the same row in both lists.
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
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ShotWindow extends JDialog implements ActionListener, GenericObjectListener.Listener {
    /**
     * Static initialization runs before this field initializer, so strings is already filled when
     * the label text is read.
     */
    protected JButton closeButton = new JButton(strings[8]);
    protected ArrayList<JButton> rowButtons = new ArrayList<>();
    protected ArrayList<JTextField> rowFields = new ArrayList<>();
    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        // Character j of each entry is XORed with the key for j % 5, repeating every five
        // characters; the eleven results are read as strings[0] to strings[10].
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[11];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 83;
                        break;
                    default:
                        key = 90;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public ShotWindow() {
        super();
        var enabled = RuntimeFlags.enabled;
        try {
            getContentPane().setLayout(new BorderLayout());
            AppContext.getInstance();
            // A count of zero or less leaves the grid empty, but the dialog is still built and
            // shown.
            int rows = AppContext.getInstance().getColumnSource().getColumnCount();
            GridLayoutWidget lwContent = new GridLayoutWidget(3);
            var incr = 0;
            // Labels number rows from 1, while incr gives the 0-based grid row; with 3 columns the
            // labels read 1 to 3 and the grid rows are 0 to 2.
            for (var row = 1; row <= rows; ++row) {
                String msg = String.format(strings[10], row);
                JTextField lineEdit = new JTextField(strings[7]);
                JButton button = new JButton(strings[6]);
                // The dialog itself listens to every button, and actionPerformed tells them apart
                // by object identity.
                button.addActionListener(this);
                rowButtons.add(button);
                rowFields.add(lineEdit);
                lwContent.addComponent(new JLabel(msg), incr, 0, 1., 0.);
                lwContent.addComponent(lineEdit, incr, 1, 1., 2.);
                lwContent.addComponent(button, incr, 2, 1., 0.);
                ++incr;
                // With RuntimeFlags.enabled set, the constructor stops after the first row, before
                // the dialog is laid out or shown.
                if (enabled) return;
            }
            LinearLayoutWidget lwButtons = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
            // Equal stretches on both sides of the close button centre it.
            lwButtons.addStretch(10);
            lwButtons.addComponent(closeButton, 0);
            lwButtons.addStretch(10);
            closeButton.addActionListener(this);
            getContentPane().add(lwContent, strings[4]);
            getContentPane().add(lwButtons, strings[5]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            pack();
            // Widens the packed size by 100 pixels and keeps the packed height.
            setSize(getSize().width + 100, getSize().height);
            setTitle(strings[9]);
            setLocationRelativeTo(null);
            // Because the dialog is application-modal, this call blocks until the dialog closes,
            // so requestFocus runs only afterwards.
            setVisible(true);
            requestFocus();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    @Override
    public void handleGenericObjectListener(Object sender, Object args) {

    }
    @Override
    public void actionPerformed(ActionEvent event) {
        var enabled = RuntimeFlags.enabled;
        try {
            var context = AppContext.getInstance();
            for (var rowIdx = 0; rowIdx < rowButtons.size(); ++rowIdx) {
                // Each button is a separate object, so a click matches at most one row; index
                // rowIdx maps to column number rowIdx + 1, which matches the label shown for that
                // row.
                if (event.getSource() == rowButtons.get(rowIdx)) {
                    JTextField lineEdit = rowFields.get(rowIdx);
                    double val = Tools_Widget.extractDouble(lineEdit, 2000., 10., 50000.);
                    String colName = Pecos.getColNameVel(rowIdx + 1);
                    String txt = String.format(strings[0], colName, val);
                    // Each of the two statements runs through its own RuntimeConfig.open call with
                    // the context's database name, and the context is refreshed only after both
                    // have run.
                    RuntimeConfig.open(false, context.getDatabaseName()).execute(txt);
                    txt = String.format(strings[3], colName, val);
                    RuntimeConfig.open(false, context.getDatabaseName()).execute(txt);
                    context.refresh();
                    History history = ProjectHistory.get();
                    // The history gets a timestamped entry and then a line that joins the column
                    // name and the value.
                    history.addWithTime(strings[2]);
                    history.add(colName + strings[1] + Double.toString(val));
                }
                // With RuntimeFlags.enabled set, only the first row's button is compared with the
                // event source.
                if (enabled) break;
            }
            // The close button is checked after the row loop and disposes the dialog, the same
            // action DISPOSE_ON_CLOSE takes when the window is closed.
            if (event.getSource() == closeButton) {
                dispose();
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
