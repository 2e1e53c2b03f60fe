/*
 * Modal dialog that edits view settings held by the AppContext singleton: a lock flag, an enabled
 * range with min and max, and a reverse flag with two angles shown in degrees. The constructor
 * loads current values into the fields, lays them out and blocks in setVisible until the dialog
 * closes. Pressing OK parses every field, writes the values back and disposes the window. A
 * one-second Swing timer also calls actionPerformed, but its ticks change nothing.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class SettingsDialog extends JDialog implements ActionListener {

    protected javax.swing.Timer refreshTimer;
    protected JCheckBox lockBox;
    protected JCheckBox enabledBox;
    protected JCheckBox reverseBox;
    protected JButton okButton;
    protected JTextField maxField;
    protected JTextField minField;
    protected JTextField angleField;
    protected JTextField radiusField;
    protected Grid panel;

    public SettingsDialog() {

        this.enabledBox = new JCheckBox(strings[1]);
        this.minField = new JTextField("");
        this.maxField = new JTextField(strings[10]);
        this.reverseBox = new JCheckBox(strings[14]);

        this.angleField = new JTextField(strings[8]);
        this.radiusField = new JTextField(strings[3]);
        this.lockBox = new JCheckBox(strings[15]);
        // This dialog is the timer's listener, so its ticks share actionPerformed with the OK
        // button and are told apart by event source.
        this.refreshTimer = new javax.swing.Timer(1000, this);

        try {

            AppContext app = AppContext.getInstance();

            com.BasePanel2 mainPanel = com.BasePanel2.create(5, null);
            getContentPane().setLayout(new BorderLayout());

            // The model is refreshed before the Grid is built on it, and is switched to mode 0
            // only after the grid exists.
            com.Model model = AppContext.getInstance().getModel();
            model.refresh();
            panel = new Grid(model);
            model.setMode(0);
                                   
            lockBox.setSelected(app.isLocked());
            mainPanel.addComponent(lockBox, 0);

            com.GridHelper horizontal = mainPanel.addGroup(0, strings[6], 0);
            horizontal.addLabeled(0, new JLabel(""), this.enabledBox);
            horizontal.addLabeled(1, new JLabel(strings[0]), this.minField);
            horizontal.addLabeled(2, new JLabel(strings[12]), this.maxField);
            this.enabledBox.setSelected(app.isRangeEnabled());
            this.minField.setText(Double.toString(app.getRangeMin()));
            this.maxField.setText(Double.toString(app.getRangeMax()));

            horizontal = mainPanel.addGroup(0, strings[7], 0);
            horizontal.addLabeled(0, new JLabel(""), this.reverseBox);
            horizontal.addLabeled(1, new JLabel(strings[9]), this.angleField);
            horizontal.addLabeled(2, new JLabel(strings[2]), this.radiusField);
            this.reverseBox.setSelected(app.isReversed());
            // Angles are stored in radians and shown in degrees, so a stored rotation of π/2
            // displays as 90.0.
            this.angleField.setText(Double.toString(180 * app.getRotation() / (1.0 * Math.PI)));
            this.radiusField.setText(Double.toString(180 * app.getElevation() / (1.0 * Math.PI)));

            mainPanel.addComponent(panel, 10);
            this.panel.setBorder(BorderFactory.createLineBorder(Color.black));
            this.getContentPane().add(mainPanel, strings[5]);

            com.BasePanel2 buttonPanel = new com.BasePanel2(com.Orientation.Horizontal, 3, null);
            buttonPanel.addSpace(10);
            this.okButton = buttonPanel.addButton(strings[13], this, 0);
            buttonPanel.addSpace(10);
            this.getContentPane().add(buttonPanel, strings[4]);

            // Because the dialog is APPLICATION_MODAL, setVisible(true) below doesn't return until
            // the dialog closes, so sizing, placement and starting the timer must come before it.
            this.setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            this.pack();
            // Enlarges the packed size by 190 pixels in width and 500 in height, so 300x200
            // becomes 490x700.
            this.setSize(this.getSize().width + 190, this.getSize().height + 500);
            this.setTitle(strings[11]);
            this.setLocationRelativeTo(null);
            this.refreshTimer.start();
            this.setVisible(true);
            this.requestFocus();
            
        } catch (Exception e) {
            // Errors during setup are logged here rather than thrown out of the constructor.
            com.ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            AppContext app = AppContext.getInstance();

            // Settings are written only when ChartSettings.mode is 0 and the event came from OK.
            // Any other event leaves the dialog open and unchanged.
            if (ChartSettings.mode == 0 && e.getSource() == this.okButton) {
                app.setLocked(this.lockBox.isSelected());
                // applySettings runs after the lock flag is set but before the range and angle
                // values are written.
                app.applySettings();
                app.setRangeEnabled(this.enabledBox.isSelected());
                // Min is parsed with 0 as its default and 0 to 30000 as its bounds. Max gets min +
                // 100 as both its default and its lower bound, so an entered min of 500 passes 600
                // for both.
                double current = com.NumberParser.parse(this.minField, 0.0, 0.0, 30000.0);
                double next = com.NumberParser.parse(this.maxField, current + 100.0, current + 100.0, 30000.0);
                app.setRangeMin(current);
                app.setRangeMax(next);
                // Angle text is in degrees and is converted to radians here, so 180 becomes π.
                // Rotation is parsed with default 0 and bounds -360 to 360, elevation with default
                // 45 and bounds 2 to 90.
                double left = Math.PI * com.NumberParser.parse(this.angleField, 0.0, -360.0, 360.0) / 180;
                double right = Math.PI * com.NumberParser.parse(this.radiusField, 45.0, 2.0, 90.0) / 180;
                app.setReversed(this.reverseBox.isSelected());
                app.setRotation(left);
                app.setElevation(right);
                // Disposing closes the dialog, which releases the modal wait in the constructor.
                this.dispose();
            }
            // Timer ticks return here without doing anything.
            if (e.getSource() == refreshTimer) {
                return;
            }

        } catch (Exception ex) {
            com.ErrorLog.log(ex);
        }

    }

    private static final String[] strings;

    static {
        // XOR-masked UI texts, decoded once at class load
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        int[] key = { 12, 124, 13, 98, 11 };
        String[] s = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int l = 0; l < chars.length; l++) {
                chars[l] ^= key[l % 5];
            }
            s[i] = new String(chars).intern();
        }
        strings = s;
    }
}
