/*
 * Shows a modal dialog with one row per column reported by the column source, each row holding a
 * label, a numeric text field and a button. Pressing a row's button reads its number through
 * Tools_Widget.extractDouble, builds two formatted commands from that row's column name and the
 * number, runs them in turn against the current database, refreshes the application context and
 * records the change in the project history. The close button disposes the dialog. The constructor
 * does all setup and shows the dialog, so with application modality the call blocks until the
 * dialog closes.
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

public class ReportWindow extends JDialog implements ActionListener, GenericObjectListener.Listener {
    protected JButton closeButton = new JButton(strings[10]);

    /**
     * Parallel lists: index i in both belongs to the same row, which stands for column number i +
     * 1.
     */
    protected ArrayList<JButton> rowButtons = new ArrayList<JButton>();
    protected ArrayList<JTextField> rowFields = new ArrayList<JTextField>();

    public ReportWindow() {
        try {
            // set the layout for this window
            getContentPane().setLayout(new BorderLayout());

            AppContext ctx = AppContext.getInstance();

            // A count of zero or less adds no rows, leaving only the close button.
            int velCount = ctx.getColumnSource().getColumnCount();

            // create the main grid
            GridLayoutWidget grid = new GridLayoutWidget(3);

            // add row widgets
            int gridRow = 0;
            for (int velIdx = 1; velIdx <= velCount; velIdx++) {
                // Rows are numbered from 1, so the third row formats the number 3 into its label.
                String label = String.format(strings[8], velIdx);

                JLabel labelWidget = new JLabel(label);

                JTextField valueWidget = new JTextField(strings[7]);

                JButton btn = new JButton(strings[9]);
                btn.addActionListener(this);
                rowButtons.add(btn);

                // remember the widget
                rowFields.add(valueWidget);

                // add the widgets to the panel
                grid.addComponent(labelWidget, gridRow, 0, 1.0, 0.0);
                grid.addComponent(valueWidget, gridRow, 1, 1.0, 2.0);
                grid.addComponent(btn, gridRow, 2, 1.0, 0.0);

                gridRow++;
            }

            // Equal stretches on both sides keep the close button centred.
            LinearLayoutWidget horizontalLayout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
            horizontalLayout.addStretch(10);
            horizontalLayout.addComponent(closeButton, 0);
            horizontalLayout.addStretch(10);

            // configure the panel
            closeButton.addActionListener(this);

            getContentPane().add(grid, strings[6]);
            getContentPane().add(horizontalLayout, strings[4]);

            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            pack();
            // Widens the packed size by 100 pixels and keeps its height.
            setSize(getSize().width + 100, getSize().height);
            setTitle(strings[5]);
            setLocationRelativeTo(null);
            // With APPLICATION_MODAL this call returns only once the dialog is closed.
            setVisible(true);
            requestFocus();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Required by the listener interface; this dialog takes no action on notifications.
     */
    public void handleGenericObjectListener(Object sender, Object param) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AppContext ctx = AppContext.getInstance();

            // Finds the pressed button by identity; list index velIdx maps to column velIdx + 1,
            // so the second button asks Pecos.getColNameVel for column 2.
            for (int velIdx = 0; velIdx < rowButtons.size(); velIdx++) {
                if (e.getSource() == rowButtons.get(velIdx)) {
                    JTextField widget = rowFields.get(velIdx);
                    // Passes 2000.0 with the bounds 10.0 and 50000.0 to the same helper the
                    // settings panel uses.
                    double value = Tools_Widget.extractDouble(widget, 2000.0, 10.0, 50000.0);

                    String colName = Pecos.getColNameVel(velIdx + 1);

                    String message = String.format(strings[1], colName, value);
                    // Each command gets its own RuntimeConfig.open call with false, and the second
                    // runs only if the first did not throw.
                    RuntimeConfig.open(false, ctx.getDatabaseName()).execute(message);

                    message = String.format(strings[3], colName, value);
                    RuntimeConfig.open(false, ctx.getDatabaseName()).execute(message);

                    // Refreshes only after both commands ran, then adds a timed history entry
                    // followed by the column name, a separator and the value.
                    ctx.refresh();

                    History history = ProjectHistory.get();
                    history.addWithTime(strings[0]);
                    history.add(colName + strings[2] + Double.toString(value));
                }
            }

            // Checked apart from the row loop, since no row button is the close button.
            if (e.getSource() == closeButton) {
                dispose();
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings;

    static {
        // Eleven slots, filled by the loop below.
        String[] strs = new String[11];
        int N = 0;
        {
            String temp = "";
            int index = -1;
            // Same scheme as the settings panel with a different five-value key; the default case
            // fills slot 0, cases 0 to 9 fill slots 1 to 10, and case 9 ends the loop.
            while (true) {
                int curIndex = index;
                temp = new String(temp.toCharArray());
                char[] chars = temp.toCharArray();
                int len = chars.length;
                for (int i = 0; i < len; i++) {
                    switch (i % 5) {
                        case 0: chars[i] ^= 0x40; break;
                        case 1: chars[i] ^= 0x7E; break;
                        case 2: chars[i] ^= 0x4F; break;
                        case 3: chars[i] ^= 0x3B; break;
                        default: chars[i] ^= 0x1C;
                    }
                }
                temp = new String(chars);
                switch (curIndex) {
                    default:strs[N++] = temp.intern(); temp = ""; index = 0; continue;
                    case 0:strs[N++] = temp.intern(); temp = ""; index = 1; continue;
                    case 1:strs[N++] = temp.intern(); temp = ""; index = 2; continue;
                    case 2:strs[N++] = temp.intern(); temp = ""; index = 3; continue;
                    case 3:strs[N++] = temp.intern(); temp = ""; index = 4; continue;
                    case 4:strs[N++] = temp.intern(); temp = ""; index = 5; continue;
                    case 5:strs[N++] = temp.intern(); temp = ""; index = 6; continue;
                    case 6:strs[N++] = temp.intern(); temp = ""; index = 7; continue;
                    case 7:strs[N++] = temp.intern(); temp = ""; index = 8; continue;
                    case 8:strs[N++] = temp.intern(); temp = ""; index = 9; continue;
                    case 9:strs[N++] = temp.intern(); break;
                }
                break;
            }
        }
        strings = strs;
    }

}
