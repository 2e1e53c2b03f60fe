/*
 * Shows a modal dialog with one button per label and records which button closed it. The
 * constructor lays the buttons out and registers the dialog as their listener. showDialog resets
 * the choice and blocks while the dialog is visible. actionPerformed finds the clicked button,
 * stores its position and disposes the dialog.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ChoiceDialog
    extends JDialog
    implements ActionListener {

    protected LinearLayoutWidget layout;
    protected ArrayList<JButton> buttons;
    /**
     * Position in buttons of the button that closed the dialog; it stays 0 if the window is closed
     * another way, which looks the same as picking the first label.
     */
    public int selectedIndex;

    private static final String layoutConstraint = "";

    public ChoiceDialog(LinearLayoutWidget.Direction ae_direction, Frame ap_owner, String as_title, String ... as_labels) {
        // The true argument makes the dialog modal, so setVisible in showDialog returns only after
        // dispose.
        super(ap_owner, as_title, true);
        boolean flowFlag = DialogFlags.flowFlag;

        this.buttons = new ArrayList<>();
        this.selectedIndex = 0;

        try {
            getContentPane().setLayout(new BorderLayout());
            this.layout = new LinearLayoutWidget(ae_direction, 3, null);

            // Buttons are added in label order, so a button's list position equals its label's
            // argument position.
            for (String ls_label : as_labels) {
                JButton ap_button = new JButton(ls_label);
                ap_button.addActionListener(this);
                this.buttons.add(ap_button);
                this.layout.addComponent(ap_button, 0);
                if (flowFlag) return;
            }

            getContentPane().add(this.layout, layoutConstraint);
            setDefaultCloseOperation(2); // JFrame.DISPOSE_ON_CLOSE
            pack();
            setLocationRelativeTo(null);
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    public void showDialog() {
        try {
            // Reset before showing so an earlier choice is not reported again; read selectedIndex
            // only after this returns.
            this.selectedIndex = 0;
            setVisible(true);
            requestFocus();
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean flowFlag = DialogFlags.flowFlag;

        try {
            for (int i = 0; i < this.buttons.size(); i++) {
                if (flowFlag) return;
                // Identity comparison finds the clicked button; for labels A, B, C a click on B
                // stops at i = 1.
                if (e.getSource() != this.buttons.get(i)) {
                    continue;
                }

                this.selectedIndex = i;
                dispose();
                return;
            }
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }
}
