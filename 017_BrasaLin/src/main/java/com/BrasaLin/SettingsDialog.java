/*
 * Builds a modal dialog that shows settings read from the shared AppContext instance, along with a
 * view of its sequence, and writes edited values back only when the OK button is pressed. The
 * constructor fills the controls from AppContext, converting stored radian angles to degrees for
 * editing, then lays them out, starts a one-second timer and shows the dialog. actionPerformed
 * receives both button and timer events and tells them apart by source. On OK it reads every
 * field, converts degrees back to radians, stores the values and disposes the dialog. Control
 * labels come from a static table that is decoded once when the class loads.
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
import javax.swing.WindowConstants;

/**
 * Shows a dialog containing application settings.
 */
public class SettingsDialog extends JDialog implements ActionListener
    {
/*******************************************************************************
    Private Declarations
*******************************************************************************/

/*******************************************************************************
    Private Data
*******************************************************************************/

    protected SequenceModel sequenceView;    // View of the sequence
    /**
     * The instance fields below take their texts from the static table, which is already filled
     * because the static block finishes before any instance is built. The constructor then
     * overwrites the field texts with values read from AppContext.
     */
    protected JCheckBox adjustBox=new JCheckBox(strings[7]);
    protected JTextField distanceField=new JTextField("");
    protected JTextField altitudeField=new JTextField(strings[2]);
    protected JCheckBox angleEnabledBox=new JCheckBox(strings[12]);
    protected JTextField angleField=new JTextField(strings[10]);
    protected JTextField headingField=new JTextField(strings[1]);
    protected JCheckBox lockBox=new JCheckBox(strings[15]); // Lock checkbox
    protected JButton okButton;              // Ok button
    /**
     * Registers this dialog as the listener, so the timer's events arrive in the same
     * actionPerformed method as the OK button's.
     */
    protected Timer refreshTimer=new Timer(1000,this); // Timer firing every second

/*******************************************************************************
    Public Methods
*******************************************************************************/

    ///////////////////////////////////////////////////////////////////////////////
    /// Builds and shows the dialog.
    ///
    public SettingsDialog()
        {
        try
        {
        final AppContext popsicle=AppContext.getInstance();

        LinearLayoutWidget vertSizer=LinearLayoutWidget.vert(5,null);
        getContentPane().setLayout(new BorderLayout());

        final EnsembleWorker_Sequence sequence=AppContext.getInstance().getSequence();
        // Listeners already on the shared sequence object are cleared before the new view is built
        // around it.
        sequence.removeAllListeners();

        sequenceView=new SequenceModel(sequence);
        // The first row is selected only after the view exists.
        sequence.setSelectedIndex(0);

        // add the lock checkbox at the top of the settings panel

        lockBox.setSelected(popsicle.getLock());
        vertSizer.addComponent(lockBox,0);

        // Each titled section is a grid whose rows 0 to 2 pair a label with a control.
        GridLayoutWidget pipeLayout=vertSizer.createGridLayoutWidget(0,strings[6],0);
        pipeLayout.addSimple(0,new JLabel(""),adjustBox);
        pipeLayout.addSimple(1,new JLabel(strings[4]),distanceField);
        pipeLayout.addSimple(2,new JLabel(strings[11]),altitudeField);
        adjustBox.setSelected(popsicle.isAdjust());
        distanceField.setText(Double.toString(popsicle.getDistance()));
        altitudeField.setText(Double.toString(popsicle.getAltitude()));

        GridLayoutWidget azLayout=vertSizer.createGridLayoutWidget(0,strings[13],0);
        azLayout.addSimple(0,new JLabel(""),angleEnabledBox);
        azLayout.addSimple(1,new JLabel(strings[9]),angleField);
        azLayout.addSimple(2,new JLabel(strings[8]),headingField);
        angleEnabledBox.setSelected(popsicle.isAngleEnabled());
        // AppContext holds angles in radians, but the fields show degrees; for example, a stored
        // PI/4 is displayed as 45.0.
        double angle=180.0*popsicle.getAngle()/Math.PI;
        double heading=180.0*popsicle.getHeading()/Math.PI;
        angleField.setText(Double.toString(angle));
        headingField.setText(Double.toString(heading));

        // add the sequence table

        vertSizer.addComponent(sequenceView,10);
        sequenceView.setBorder(BorderFactory.createLineBorder(Color.black));

        // bind the contents of the vertSizer to the main panel
        getContentPane().add(vertSizer,strings[14]);

        // setup and add the ok button to the bottom of the panel
        LinearLayoutWidget horizSizer=new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal,3,null);
        horizSizer.addStretch(10);
        okButton=horizSizer.createButton(strings[5],this,0);
        horizSizer.addStretch(10);
        getContentPane().add(horizSizer,strings[3]);

        // Setup dialog properties
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Closing the window disposes it without running the OK branch, so edits are discarded.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
        // Enlarges the packed size by 190 pixels in width and 500 in height.
        setSize(getSize().width+190,getSize().height+500);
        setTitle(strings[0]);
        setLocationRelativeTo(null);
        // The timer must start before setVisible, because setVisible on an application-modal
        // dialog blocks until the dialog closes.
        refreshTimer.start();
        setVisible(true);
        requestFocus();
        }
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        } // end constructor

    ///////////////////////////////////////////////////////////////////////////////
    /// Handles button and timer events.
    ///
    @Override
    public void actionPerformed(ActionEvent e)
        {
        try
        {
        final AppContext popsicle=AppContext.getInstance();
        // Sources are compared by identity with the stored button and timer references.
        if (e.getSource()==okButton)
            {
            // The lock value is stored before updateLock is called.
            popsicle.setLock(lockBox.isSelected());
            popsicle.updateLock();
            popsicle.setAdjust(adjustBox.isSelected());
            // The distance is read first, because dist+100 is passed as two of the arguments used
            // to read the altitude, so the altitude's bounds depend on it; with a distance of 500,
            // both arguments are 600.
            double dist=Tools_Widget.extractDouble(distanceField,0,0,30000);
            double alt=Tools_Widget.extractDouble(altitudeField,dist+100,dist+100,30000);
            double angle=Tools_Widget.extractDouble(angleField,0,-360,360);
            // These numeric arguments are in degrees, since the conversion to radians happens only
            // on the next lines; for example, 90 degrees becomes PI/2, about 1.5708.
            double heading=Tools_Widget.extractDouble(headingField,45,2,90);
            angle=Math.PI*angle/180.0;
            heading=Math.PI*heading/180.0;
            // Every value is written to AppContext before the dialog is disposed.
            popsicle.setDistance(dist);
            popsicle.setAltitude(alt);
            popsicle.setAngleEnabled(angleEnabledBox.isSelected());
            popsicle.setAngle(angle);
            popsicle.setHeading(heading);
            dispose();
            }
        if (e.getSource()==refreshTimer)
            {
            }
        }
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        } // end actionPerformed

/*******************************************************************************
    Private Methods
*******************************************************************************/

/*******************************************************************************
    Private Data
*******************************************************************************/

/*******************************************************************************
    Static Methods
*******************************************************************************/

  ///////////////////////////////////////////////////////////////////////////////
  /// Decodes the string table.
  ///
  private static String [] decodeStrings (String [] encoded)
    {
    // Each character is XORed with a key chosen by its position modulo 5, cycling through 7, 52,
    // 12, 119 and 17; for example, index 6 gives 6 % 5 = 1, so key 52 is used. XOR is its own
    // inverse, so the same routine maps text both ways.
    String [] decoded=new String[encoded.length];
    for (int n=0;n<encoded.length;n++)
        {
        char [] chars=encoded[n].toCharArray();
        for (int i=0;i<chars.length;i++)
            {
            int key;
            switch (i%5)
                {
                case 0:  key=7; break;
                case 1:  key=52; break;
                case 2:  key=12; break;
                case 3:  key=119; break;
                default: key=17; break;
                }
            chars[i]=(char)(chars[i]^key);
            }
        // The decoded text is interned, so equal strings share a single pooled instance.
        decoded[n]=new String(chars).intern();
        }
    return decoded;
    } // end decodeStrings

/*******************************************************************************
    Static Data
*******************************************************************************/

  private static final String [] strings;

  //////////////////
  // static block //
  //////////////////
  static
    {
    // The table has sixteen entries, indexed 0 to 15, and the fields above use indices up to 15.
    strings = decodeStrings (new String [] {"","","","","","","","","","","","","","","",""});
    } // end static block

  } // end SettingsDialog
