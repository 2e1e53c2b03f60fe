/*
 * Provides a vertical panel with a text field, a status label and a checkbox that check a typed
 * name and write the accepted result into a shared FormState. Each document edit, checkbox click,
 * refresh() and isRunning() call runs validateInput. validateInput first clears state.value and
 * sets it again only when the name passes. A name must have at least three characters and pass an
 * alphanumeric check; it is then prefixed and looked up among existing values. An existing name is
 * accepted only while the checkbox is ticked, and the status label's text and colour report each
 * outcome.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedInputPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Listenable, DocumentListener {

    /**
     * validateInput overwrites its value on every run and start() resets its status, so it must be
     * non-null before either is called.
     */
    protected FormState state;
    /**
     * The constructor replaces this field with the one returned by createSubTextField, and the
     * document listener is attached to that replacement.
     */
    protected JTextField input = new JTextField(ValidatedInputPanel.labels[6]);
    protected JLabel status = new JLabel("");
    protected JCheckBox checkBox = new JCheckBox(ValidatedInputPanel.labels[7]);
    /**
     * Olive text colour used when an existing name is accepted through the checkbox.
     */
    protected Color okColor = new Color(150,150,0);
	
    private static final String[] labels;

    //
    // decode label table
    //
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        labels = new String[ encoded.length ];
        for( int index = 0; index < encoded.length; index++ ) {
            char[] chars = encoded[ index ].toCharArray();
            for( int pos = 0; pos < chars.length; pos++ ) {
                int key;
                // Same five-key XOR decoding, repeating by character position, as the other label
                // tables.
                switch( pos % 5 ) {
                    case 0: key = 11; break;
                    case 1: key = 16; break;
                    case 2: key = 2; break;
                    case 3: key = 55; break;
                    default: key = 80; break;
                }
                chars[ pos ] = (char)( chars[ pos ] ^ key );
            }
            labels[ index ] = new String( chars ).intern();
        }
    }

    //
    // constructor
    //
    public ValidatedInputPanel(FormState formState) {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);

        try {

            //
            // store parameters
            //
            state = formState;

            //
            // create elements
            //
            input = createSubTextField( ValidatedInputPanel.labels[8], ValidatedInputPanel.labels[6], null);

            //
            // add callbacks
            //
            input.getDocument().addDocumentListener( this );

            //
            // pack
            //
            addComponent( status, 0 );
            // The checkbox starts unticked and each click re-runs validation; validateInput shows
            // it only while the typed name already exists.
            addComponent( checkBox, 0 );
            checkBox.setSelected( false );
            checkBox.addActionListener(this);
            addStretch( 10 );

            //
            // Run initial validation
            //
            validateInput();
            
            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }

    }

    @Override
    public void refresh() {
        try {

            validateInput();

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    @Override
    public void actionPerformed( ActionEvent event ) {
        try {

            //
            // act on checkbox press
            //
            if( event.getSource() == checkBox ) {
                validateInput();
            }

        }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        //
        // This is handled by document events
        //
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    /**
     * Running validation here also rewrites state.value and the status label, so this is not a
     * read-only query.
     */
    @Override
    public boolean isRunning() {
        return validateInput();
    }

    /**
     * Resets the form status to Normal; a null state is caught and recorded.
     */
    @Override
    public void start() {
        try {
            state.status = FieldStatus.Normal;
            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    @Override
    public void stop() {

    }

    public boolean validateInput() {
        try {

            // The method returns true only on the two paths that store the prefixed name;
            // state.value is cleared at the start, so any failed check leaves it empty.
            boolean output = false;

            //
            // Clear result
            //
            state.value = "";

            //
            // read input
            //
            String eleText = input.getText();

            //
            // clear label
            //
            status.setText("");

            // length
            if( eleText.length() < 3 ) {
            // Fewer than three characters, an empty field included, fail with the labels[5]
            // message; "ab" stops here, while "abc" goes on to the alphanumeric check.
            status.setForeground( Color.red );
            status.setText( ValidatedInputPanel.labels[5] );
            return false;
            }
            else if( Tools_Strings.isAlphaNumeric( eleText, true, false ) == false ) {
            // Text that Tools_Strings.isAlphaNumeric rejects fails with the labels[0] message, and
            // the earlier clear leaves state.value empty.
            status.setForeground( Color.red );
            status.setText( ValidatedInputPanel.labels[0] );
            return false;
            }

            //
            // add prefix
            //
            eleText = ValidatedInputPanel.labels[3] + eleText;


            //
            // does the name already exist? a match needs the sub option
            //
            if( ValueUtils.exists(eleText, true, true)  ) {

                //
                // show option to add sub symbol
                //
                checkBox.setVisible( true );

                //
                // is sub checkbox on?
                //
                if( checkBox.isSelected() ) {

                    //
                    // sub on
                    //
                    state.value = eleText;

                    // A name that already exists is accepted only while the checkbox is ticked,
                    // and the prefixed name is shown in okColor.
                    status.setForeground( okColor );
                    status.setText( String.format( ValidatedInputPanel.labels[4], eleText ) );
                    output = true;

                }
                else {

                    //
                    // sub off
                    //
                    status.setForeground( Color.red );
                    // With the checkbox off, an existing name is rejected: state.value stays empty
                    // and output stays false.
                    status.setText( String.format( ValidatedInputPanel.labels[2], eleText ) );

                }

            }
            else {

                //
                // hide subscript option
                //
                checkBox.setVisible( false );

                // A new name is stored and reported in blue; the checkbox is hidden because it
                // only matters for names that already exist.
                state.value = eleText;

                status.setForeground( Color.blue );
                status.setText( String.format( ValidatedInputPanel.labels[1], eleText ) );
                output = true;

            }

            return output;

        }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }

        // Reached only after a caught exception, so any failure counts as invalid input.
        return false;

    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        try {

            // Inserts, removals and attribute changes in the field all revalidate at once, so
            // state.value follows each edit.
            validateInput();

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try {

            validateInput();

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        try {

            validateInput();

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

}
