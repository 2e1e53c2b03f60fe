/*
 * Shows a modal settings dialog that edits values held by the AppContext2 singleton: an enable
 * flag, an option flag with two numeric values, a radian flag with two angles, and a view of the
 * shared ensemble sequence. The constructor fills the controls from the context, lays them out,
 * starts a one-second timer and shows the dialog. Because the dialog is application-modal,
 * setVisible blocks until it closes. Pressing OK while StartupState.mode is 0 parses every field,
 * writes it back to the context and disposes the dialog. Angles are kept in radians in the context
 * and shown in degrees in the fields.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.WindowConstants;

public class SettingsDialog extends javax.swing.JDialog implements java.awt.event.ActionListener
{
    protected javax.swing.JCheckBox optionCheck = new javax.swing.JCheckBox(strings[15]);

    protected javax.swing.JTextField valueField = new javax.swing.JTextField("");
    protected javax.swing.JTextField secondValueField = new javax.swing.JTextField(strings[11]);
    protected javax.swing.JCheckBox radianCheck = new javax.swing.JCheckBox(strings[13]);

    protected javax.swing.JTextField firstAngleField = new javax.swing.JTextField(strings[9]);
    protected javax.swing.JTextField secondAngleField = new javax.swing.JTextField(strings[3]);
    protected javax.swing.JCheckBox enabledCheck = new javax.swing.JCheckBox(strings[5]);
    protected javax.swing.JButton okButton;
    protected SequenceView sequencePanel;
    /**
     * Fires actionPerformed every 1000 ms with itself as the event source, which lets the handler
     * tell timer ticks apart from the OK button.
     */
    protected javax.swing.Timer refreshTimer = new javax.swing.Timer(1000, this);

    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    // XOR-unmasks one entry of the string table.
    private static String decode(String encoded)
    {
        // Each character is XORed with a key chosen by its index modulo 5, so running the same
        // pass twice gives back the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public SettingsDialog()
    {
        try
        {
            AppContext2 context = AppContext2.getInstance();

            LinearLayoutWidget layoutWidget = LinearLayoutWidget.vert(5, null);

            this.getContentPane().setLayout(new BorderLayout());

            // Listeners on the shared sequence are removed before the new SequenceView is built on
            // it, and then its first entry is selected.
            EnsembleWorker_Sequence sequence = AppContext2.getInstance().getEnsembleSequence();
            sequence.removeAllListeners();

            sequencePanel = new SequenceView(sequence);
            sequence.setSelectedIndex(0);

            // Each control is filled from the context right after it is placed, so the dialog
            // opens showing the current settings.
            enabledCheck.setSelected(context.isEnabled());
            layoutWidget.addComponent(enabledCheck, 0);

            GridLayoutWidget valueRange = layoutWidget.createGridLayoutWidget(0, strings[10], 0);

            valueRange.addSimple(0, new javax.swing.JLabel(""), optionCheck);
            valueRange.addSimple(1, new javax.swing.JLabel(strings[7]), valueField);
            valueRange.addSimple(2, new javax.swing.JLabel(strings[8]), secondValueField);

            optionCheck.setSelected(context.isOptionEnabled());
            valueField.setText(Double.toString(context.getFirstValue()));
            secondValueField.setText(Double.toString(context.getSecondValue()));

            GridLayoutWidget angleRange = layoutWidget.createGridLayoutWidget(0, strings[12], 0);

            angleRange.addSimple(0, new javax.swing.JLabel(""), radianCheck);
            angleRange.addSimple(1, new javax.swing.JLabel(strings[6]), firstAngleField);
            angleRange.addSimple(2, new javax.swing.JLabel(strings[1]), secondAngleField);

            radianCheck.setSelected(context.isRadians());
            // The context holds the angles in radians, and the fields show them in degrees, e.g.
            // PI/4 appears as 45.0.
            firstAngleField.setText(Double.toString(180.0 * context.getFirstAngle() / Math.PI));
            secondAngleField.setText(Double.toString(180.0 * context.getSecondAngle() / Math.PI));

            // The sequence view is added last, below both grids, with a black line border around
            // it.
            layoutWidget.addComponent(sequencePanel, 10);
            sequencePanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.black));

            // The settings column and the OK row are placed using BorderLayout constraint names
            // taken from the string table.
            this.getContentPane().add(layoutWidget, strings[4]);

            LinearLayoutWidget okButtonLayout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
            okButtonLayout.addStretch(10);
            // Equal stretches on both sides keep the OK button centered in its row.
            this.okButton = okButtonLayout.createButton(strings[14], this, 0);
            okButtonLayout.addStretch(10);
            this.getContentPane().add(okButtonLayout, strings[0]);

            // Modality is set before setVisible, so showing the dialog blocks the caller until it
            // is disposed; because only OK writes to the context, closing the window leaves the
            // settings unchanged.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            this.pack();

            // pack computes the preferred size first, and the dialog is then made 190 pixels wider
            // and 500 pixels taller than that.
            this.setSize(this.getSize().width + 190, this.getSize().height + 500);
            this.setTitle(strings[2]);
            this.setLocationRelativeTo(null);

            this.refreshTimer.start();

            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent actionEvent)
    {
        try
        {
            AppContext2 context = AppContext2.getInstance();

            // Settings are written only when StartupState.mode is 0 and the event came from the OK
            // button; every other event leaves the context unchanged.
            if (StartupState.mode == 0)
            {
                if (actionEvent.getSource() == this.okButton)
                {
                    context.setEnabled(enabledCheck.isSelected());

                    // The context's sequence is cleared before any of the new values are stored.
                    context.clearSequence();

                    context.setOptionEnabled(optionCheck.isSelected());

                    double firstValue = Tools_Widget.extractDouble(valueField, 0.0, 0.0, 30000.0);
                    // The second value's call takes the first value plus 100 for both its second
                    // and third arguments, so a first value of 500 gives 600, 600 and 30000.
                    double secondValue = Tools_Widget.extractDouble(secondValueField, firstValue + 100.0, firstValue + 100.0, 30000.0);

                    context.setFirstValue(firstValue);
                    context.setSecondValue(secondValue);

                    // Typed degrees are converted to radians, e.g. 90 becomes PI/2, about 1.571;
                    // the first angle's call gets 0, -360 and 360, and the second's gets 45, 2 and
                    // 90.
                    double firstAngle = Math.PI * Tools_Widget.extractDouble(firstAngleField, 0.0, -360.0, 360.0) / 180.0;
                    double secondAngle = Math.PI * Tools_Widget.extractDouble(secondAngleField, 45.0, 2.0, 90.0) / 180.0;

                    context.setRadians(this.radianCheck.isSelected());
                    context.setFirstAngle(firstAngle);
                    context.setSecondAngle(secondAngle);

                    // Disposing ends the modal wait that began with setVisible in the constructor.
                    this.dispose();
                }
            }

            if (actionEvent.getSource() != this.refreshTimer)
            {
                return;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
