/*
 * Builds and shows a modal dialog for editing settings held in the AppContext singleton: a
 * sequence-enable checkbox, a sequence panel, value scaling (an auto checkbox plus min and max)
 * and angle display (a checkbox plus min and max in degrees). The constructor loads the current
 * values into the widgets, lays them out vertically with an OK button below, and blocks in
 * setVisible(true) until the dialog is disposed. Pressing OK writes every widget back to the
 * context, converting angles from degrees to radians, then disposes. Closing any other way leaves
 * the context unchanged.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

//--------------------------------------------------------------------------
public class ConfigDialog extends JDialog implements ActionListener
{
    protected SequenceView sequencePanel;
    protected JCheckBox autoScaleBox = new JCheckBox(strings[0]);
    protected JTextField minValueField = new JTextField(""),
        maxValueField = new JTextField(strings[1]);

    protected JCheckBox angleBox = new JCheckBox(strings[5]);
    protected JTextField minAngleField = new JTextField(strings[3]),
        maxAngleField = new JTextField(strings[2]);

    protected JCheckBox enabledBox = new JCheckBox(strings[6]);
    protected JButton okButton;
    /**
     * Once started in the constructor, this fires every 1000 ms with the dialog as its listener;
     * actionPerformed recognises it by source but takes no action.
     */
    protected Timer refreshTimer = new Timer(1000, this);

    //----------------------------------------------------------------------
    public ConfigDialog()
    {
        try
        {
            AppContext context = AppContext.getInstance();

            // outer container
            LinearLayoutWidget vertical = LinearLayoutWidget.vert(5, null);

            // setup dialog box
            getContentPane().setLayout(new BorderLayout());

            //--------------------------------------------------------------
            // sequence panel
            //--------------------------------------------------------------

            EnsembleWorker_Sequence sequence =
                AppContext.getInstance().getSequenceWorker();

            // Listeners already registered on the shared sequence worker are cleared before the
            // new SequenceView is built on it, and the first entry is selected only after that
            // view exists.
            sequence.removeAllListeners();

            sequencePanel = new SequenceView(sequence);
            sequence.setSelectedIndex(0);

            //--------------------------------------------------------------

            enabledBox.setSelected(context.isSequenceEnabled());

            vertical.addComponent(enabledBox, 0);

            //--------------------------------------------------------------
            // auto scaling
            //--------------------------------------------------------------

            // grid layout contained within outer vertical layout
            GridLayoutWidget grid1 = vertical.createGridLayoutWidget(0,
                strings[4], 0);

            // scaling
            grid1.addSimple(0, new JLabel(""), autoScaleBox);
            grid1.addSimple(1, new JLabel(strings[10]), minValueField);
            grid1.addSimple(2, new JLabel(strings[12]), maxValueField);

            // initial values
            autoScaleBox.setSelected(context.isAutoScale());

            // Values are shown through Double.toString, so 250 appears as 250.0; they are parsed
            // back only when OK is pressed.
            minValueField.setText(Double.toString(context.getMinValue()));
            maxValueField.setText(Double.toString(context.getMaxValue()));

            //--------------------------------------------------------------
            // angle display
            //--------------------------------------------------------------

            // grid layout contained within outer vertical layout
            GridLayoutWidget grid2 = vertical.createGridLayoutWidget(0,
                strings[9], 0);

            // scaling
            grid2.addSimple(0, new JLabel(""), angleBox);
            grid2.addSimple(1, new JLabel(strings[13]), minAngleField);
            grid2.addSimple(2, new JLabel(strings[11]), maxAngleField);

            // initial values
            angleBox.setSelected(context.isAngleDisplay());

            // The context holds angles in radians and the fields show degrees, so a stored PI/4 is
            // shown as 45 degrees.
            minAngleField.setText(Double.toString(context.getMinAngle() * 180 /
                Math.PI));
            maxAngleField.setText(Double.toString(context.getMaxAngle() * 180 /
                Math.PI));

            //--------------------------------------------------------------

            // add vertical layout to frame
            vertical.addComponent(sequencePanel, 10);

            sequencePanel.setBorder(BorderFactory.createLineBorder(
                Color.black));

            // strings[7] and strings[14] serve as the BorderLayout constraints for the settings
            // column and the button row.
            getContentPane().add(vertical, strings[7]);

            //--------------------------------------------------------------
            // buttons
            //--------------------------------------------------------------
            LinearLayoutWidget buttonLayout = new LinearLayoutWidget(
                LinearLayoutWidget.Direction.Horizontal, 3, null);

            // Equal stretches of 10 on each side keep the single OK button centred.
            buttonLayout.addStretch(10);
            okButton = buttonLayout.createButton(strings[8], this, 0);
            buttonLayout.addStretch(10);

            getContentPane().add(buttonLayout, strings[14]);

            //--------------------------------------------------------------
            // configure dialog
            //--------------------------------------------------------------
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing with the window control only disposes the dialog, so any edits are
            // discarded; only the OK path writes to the context.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            pack();
            // The packed size is enlarged by a fixed 190 by 500 pixels, so a packed 300 by 200
            // dialog opens at 490 by 700.
            setSize(getSize().width + 190, getSize().height + 500);

            setTitle(strings[15]);

            setLocationRelativeTo(null);

            // Started before setVisible(true), which blocks under application modality until
            // dispose(); if placed after that call, the timer would only start once the dialog had
            // closed.
            refreshTimer.start();

            setVisible(true);
            requestFocus();
        }
        catch(Exception e)
        {
            // A failure while building is logged, and the dialog may then be left partly built or
            // not shown.
            ExceptionMonitor.add(e);
        }
    }

    //----------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            AppContext context = AppContext.getInstance();

            // Only the OK button's event writes settings; timer ticks share this listener and are
            // told apart by source.
            if(e.getSource() == okButton)
            {
                //----------------------------------------------------------
                // sequence enable state
                //----------------------------------------------------------
                context.setSequenceEnabled(enabledBox.isSelected());
                // updateSequence is called only after the new enable flag has been stored.
                context.updateSequence();

                //----------------------------------------------------------
                // display scaling
                //----------------------------------------------------------
                context.setAutoScale(autoScaleBox.isSelected());

                double min = Tools_Widget.extractDouble(minValueField,
                    0, 0, 30000);

                // The extra arguments for max are computed from the min just extracted, so min
                // must be read first; with min 200 they are 300 and 300.
                double max = Tools_Widget.extractDouble(maxValueField,
                    min + 100, min + 100, 30000);

                context.setMinValue(min);
                context.setMaxValue(max);

                //----------------------------------------------------------
                // angle display
                //----------------------------------------------------------
                double minAngle = Math.PI * Tools_Widget.extractDouble(
                    minAngleField, 0, -360, 360) / 180;

                // Both angle fields are extracted in degrees, with extra arguments (0, -360, 360)
                // and (45, 2, 90), then converted to radians, so 45 becomes PI/4, about 0.785.
                double maxAngle = Math.PI * Tools_Widget.extractDouble(
                    maxAngleField, 45, 2, 90) / 180;

                context.setAngleDisplay(angleBox.isSelected());
                context.setMinAngle(minAngle);
                context.setMaxAngle(maxAngle);

                // dispose() ends the modal wait in the constructor, so the constructor returns
                // after the settings have been applied.
                dispose();
            }

            if(e.getSource() == refreshTimer)
            {
                // timer events are ignored
            }
        }
        catch(Exception e2)
        {
            // An exception part way through leaves the earlier settings already stored and the
            // dialog still open, since dispose() is not reached.
            ExceptionMonitor.add(e2);
        }
    }

    /**
     * Holds the dialog's labels, title and layout constraints; this static table is filled at
     * class initialisation, before the instance field initialisers above read from it.
     */
    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    //----------------------------------------------------------------------
    // strings are stored XOR-ed with a repeating five value key
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();

        for(int i = 0; i < chars.length; i++)
        {
            int key;

            // The key for each char depends on i % 5, so index 6 uses the case-1 key 114; because
            // XOR is its own inverse, the same routine both encodes and decodes, and intern()
            // returns the shared String instance.
            switch(i % 5)
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 24;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
//--------------------------------------------------------------------------
