/*
 * Builds a modal settings dialog that shows the application's sequence, range and angle options
 * next to a sequence table, then writes edited values back to the shared AppContext. The
 * constructor reads the current values into check boxes and text fields, lays them out, starts a
 * one-second timer and blocks in setVisible until the dialog closes. actionPerformed serves both
 * the Apply button and the timer. Apply parses and bounds the fields, converts angles from degrees
 * back to radians, stores everything in AppContext and disposes the dialog. Failures in either
 * path are sent to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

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

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class SettingsDialog2 extends JDialog implements ActionListener
{
    /**
     * Table view over the shared sequence worker, built in the constructor.
     */
    protected SequenceView panel;
    /**
     * These initializers index strings even though it is declared further down; static
     * initialization finishes before any instance is built, so the entries are already set.
     */
    protected JCheckBox rangeEnabledCheck = new JCheckBox( strings[ 15 ] );
    protected JTextField startField = new JTextField( "" );
    protected JTextField endField = new JTextField( strings[ 12 ] );
    protected JCheckBox angleEnabledCheck = new JCheckBox( strings[ 13 ] );
    protected JTextField rotationField = new JTextField( strings[ 5 ] );
    protected JTextField tiltField = new JTextField( strings[ 10 ] );
    protected JCheckBox mainOptionCheck = new JCheckBox( strings[ 14 ] );

    // buttons
    protected JButton applyButton;

    /**
     * With this dialog as listener, the timer's ticks arrive in actionPerformed alongside the
     * Apply button's events; a Swing Timer repeats by default.
     */
    protected Timer refreshTimer = new Timer( 1000, this );   // 1 second refresh timer

    /**
     * Label and layout-constraint text, 16 entries filled by the static block below.
     */
    private static final String[] strings;
    /**
     * State starts at -1 and steps through 0..14, storing one XOR-processed entry at each index
     * 0..15; only the final step assigns the finished array to strings.
     */
    static
    {
        String[] tempStrings = new String[ 16 ];
        String[] array_s = tempStrings;
        int n = 0;
        String string = "";
        int state = -1;
        while( true )
        {
            int current = state;
            char[] arrc = string.toCharArray();
            for( int i = 0; i < arrc.length; ++i )
            {
                int key;
                switch( i % 5 )
                {
                case 0: {
                    key = 110;
                    break;
                }
                case 1: {
                    key = 111;
                    break;
                }
                case 2: {
                    key = 12;
                    break;
                }
                case 3: {
                    key = 27;
                    break;
                }
                default: {
                    key = 71;
                }
                }
                arrc[i] = (char)(arrc[i] ^ key);
            }
            String decoded = new String( arrc ).intern();
            switch( current )
            {
            case 0: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 2;
                string = "";
                state = 1;
                continue;
            }
            case 1: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 3;
                string = "";
                state = 2;
                continue;
            }
            case 2: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 4;
                string = "";
                state = 3;
                continue;
            }
            case 3: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 5;
                string = "";
                state = 4;
                continue;
            }
            case 4: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 6;
                string = "";
                state = 5;
                continue;
            }
            case 5: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 7;
                string = "";
                state = 6;
                continue;
            }
            case 6: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 8;
                string = "";
                state = 7;
                continue;
            }
            case 7: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 9;
                string = "";
                state = 8;
                continue;
            }
            case 8: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 10;
                string = "";
                state = 9;
                continue;
            }
            case 9: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 11;
                string = "";
                state = 10;
                continue;
            }
            case 10: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 12;
                string = "";
                state = 11;
                continue;
            }
            case 11: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 13;
                string = "";
                state = 12;
                continue;
            }
            case 12: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 14;
                string = "";
                state = 13;
                continue;
            }
            case 13: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 15;
                string = "";
                state = 14;
                continue;
            }
            case 14: {
                array_s[n] = decoded;
                strings = tempStrings;
                break;
            }
            default: {
                array_s[n] = decoded;
                array_s = tempStrings;
                n = 1;
                string = "";
                state = 0;
                continue;
            }
            }
            break;
        }
    }

    public SettingsDialog2()
    {
        try
        {
            AppContext app_ = AppContext.getInstance();  // Gets the application context from the singleton.

            LinearLayoutWidget basePanel = LinearLayoutWidget.vert( 5, null );

            // Set the layout of the dialog to BorderLayout.
            this.getContentPane().setLayout( new BorderLayout() );

            // Get the session from the application context.
            EnsembleWorker_Sequence session = AppContext.getInstance().getSequenceWorker();

            // Listeners already registered on the shared worker are removed before the new
            // SequenceView is created on it.
            session.removeAllListeners();

            panel = new SequenceView( session );  // Create a new Table with the session.

            // Index 0 is selected on the worker only after the view has been built on it.
            session.setSelectedIndex( 0 );

            // Select or unselect the main option based on the application settings.
            mainOptionCheck.setSelected( app_.isSequenceEnabled() );

            basePanel.addComponent( mainOptionCheck, 0 );

            // Group with the range check box and its start and end fields.
            GridLayoutWidget gridPanel = basePanel.createGridLayoutWidget( 0, strings[ 4 ], 0 );
            // An empty label keeps row 0 laid out like rows 1 and 2.
            gridPanel.addSimple( 0, new JLabel( "" ), rangeEnabledCheck );
            gridPanel.addSimple( 1, new JLabel( strings[ 0 ] ), startField );
            gridPanel.addSimple( 2, new JLabel( strings[ 9 ] ), endField );

            // Set the range check box and fields based on the application settings.
            rangeEnabledCheck.setSelected( app_.isAutoScale() );
            // Values are shown with Double.toString, so a stored 0 appears as 0.0 and a large
            // value may appear in exponent form such as 1.0E7.
            startField.setText( Double.toString( app_.getMinValue() ) );
            endField.setText( Double.toString( app_.getMaxValue() ) );

            // Group with the angle check box and its two angle fields.
            gridPanel = basePanel.createGridLayoutWidget( 0, strings[ 11 ], 0 );
            gridPanel.addSimple( 0, new JLabel( "" ), angleEnabledCheck );
            gridPanel.addSimple( 1, new JLabel( strings[ 7 ] ), rotationField );
            gridPanel.addSimple( 2, new JLabel( strings[ 2 ] ), tiltField );

            // Set the angle check box and fields; angles are stored in radians and shown in degrees.
            angleEnabledCheck.setSelected( app_.isAngleDisplay() );
            // Worked example: a stored minimum angle of 0.7853981633974483 radians shows as 45.0;
            // the boxed constant is just pi.
            rotationField.setText( Double.toString( 180.0 * app_.getMinAngle() / ((Double)3.141592653589793).doubleValue() ) );
            tiltField.setText( Double.toString( 180.0 * app_.getMaxAngle() / ((Double)3.141592653589793).doubleValue() ) );

            // add the session table
            basePanel.addComponent( panel, 10 );

            panel.setBorder( BorderFactory.createLineBorder( Color.black ) );

            // Placed with a BorderLayout constraint taken from strings; the button row below uses
            // a different one.
            this.getContentPane().add( basePanel, strings[ 6 ] );

            basePanel = new LinearLayoutWidget( LinearLayoutWidget.Direction.Horizontal, 3, null );

            basePanel.addStretch( 10 );   // pad left side
            // The dialog listens to its own button, so clicks arrive in actionPerformed.
            applyButton = basePanel.addButton( strings[ 3 ], this, 0 );
            basePanel.addStretch( 10 );   // pad right side

            this.getContentPane().add( basePanel, strings[ 1 ] );

            // Application modality makes setVisible below block the constructor until the dialog
            // is disposed.
            this.setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
            this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

            this.pack();	      // must pack after adding components
            // Grows the window 190 px wider and 500 px taller than the packed size, which is why
            // pack has to run first.
            this.setSize( this.getSize().width + 190, this.getSize().height + 500 );
            this.setTitle( strings[ 8 ] );
            this.setLocationRelativeTo( null );

            // The timer has to start before setVisible, because for a modal dialog that call does
            // not return until the dialog closes.
            refreshTimer.start();
            this.setVisible( true );
            this.requestFocus();
        }
        catch ( Exception e )
        {
            com.SoldeBex.Shared.ExceptionMonitor.add( e );
        }
    }

    // handler for the apply button and the refresh timer.
    @Override public void actionPerformed( ActionEvent e )
    {
        try
        {
            AppContext app_ = AppContext.getInstance();

            try
            {
                // Apply takes effect only when the monitor flag is 0; timer ticks fall through
                // this block.
                if ( ExceptionMonitor.a == 0 && e.getSource() == applyButton )
                {
                    app_.setSequenceEnabled( mainOptionCheck.isSelected() );
                    app_.updateSequence();

                    app_.setAutoScale( rangeEnabledCheck.isSelected() ? true : false );
                    // The end field's second and third arguments follow the parsed start: a start
                    // of 200 passes 300.0 for both, with 30000.0 as the last.
                    double time1 = Tools_Widget.extractDouble( startField, 0.0, 0.0, 30000.0 );
                    double time2 = Tools_Widget.extractDouble( endField, time1 + 100.0, time1 + 100.0, 30000.0 );

                    app_.setMinValue( time1 );
                    app_.setMaxValue( time2 );

                    // Degrees are turned back into radians, so typing 90 stores about 1.5708; this
                    // mirrors the display conversion in the constructor, with rotation going to
                    // the minimum angle and tilt to the maximum.
                    double rotation = 3.141592653589793
                            * Tools_Widget.extractDouble( rotationField, 0.0, -360.0, 360.0 ) / 180.0;
                    double tilt = 3.141592653589793 * Tools_Widget.extractDouble( tiltField,
                            45.0, 2.0, 90.0 ) / 180.0;

                    app_.setAngleDisplay( angleEnabledCheck.isSelected() ? true : false );
                    app_.setMinAngle( rotation );
                    app_.setMaxAngle( tilt );

                    // Disposing closes the modal dialog, which lets the constructor's setVisible
                    // call return.
                    this.dispose();
                }
            }
            catch ( Exception exception )
            {
                // Rethrown so that the outer handler reports it.
                throw exception;
            }
            if ( e.getSource() == refreshTimer )
            {
            }
        }
        catch ( Exception e2 )
        {
            // A failure from either event source is only reported; if Apply fails before dispose,
            // the dialog stays open.
            com.SoldeBex.Shared.ExceptionMonitor.add( e2 );
        }
    }
}
