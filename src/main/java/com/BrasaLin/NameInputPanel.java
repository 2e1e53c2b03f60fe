/*
 * Provides a vertical editor panel where the user types a name that is checked on every edit and,
 * once accepted, stored with a fixed prefix in the shared LayerModel's layerColumn. validateInput
 * does the work. The constructor, refresh, the checkbox action, each document change and
 * isInputValid all call it, and it updates the status label's text and colour, shows or hides the
 * checkbox, and sets layerColumn. A name that CodeValidator already knows is accepted only once
 * the checkbox is ticked. apply sets the model's filter mode, and exceptions go to the exception
 * monitor.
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


public class NameInputPanel extends LinearLayoutWidget implements ItemListener, ActionListener, EditorWidget, DocumentListener
{
    /**
     * The constructor replaces this with the field that addTextField returns, so listeners belong
     * on that returned field and not on this first one.
     */
    protected JTextField input = new JTextField( strings[2] );
    protected JLabel statusLabel = new JLabel( "" );
    protected JCheckBox optionBox = new JCheckBox( strings[0] );
    /**
     * Olive marks an accepted name that already exists, blue marks a new name and red marks a
     * rejection.
     */
    protected Color okColor = new Color( 150, 150, 0 );
    protected LayerModel model;

    public NameInputPanel( LayerModel model )
    {
        super( LinearLayoutWidget.Direction.Vertical, 3, null );
        try
        {
            // The model must be set before the document listener is added and validateInput runs,
            // since validation writes to it.
            this.model = model;

            input = addTextField( strings[1], strings[2], null );
            input.getDocument().addDocumentListener( this );

            addComponent( statusLabel, 0 );
            addComponent( optionBox, 0 );
            optionBox.setSelected( false );
            // The checkbox reports through an action listener, so toggling it re-runs validation
            // via actionPerformed, and itemStateChanged gets nothing because no item listener is
            // registered.
            optionBox.addActionListener( this );

            addSpace( 10 );

            // Runs once so the status label and layerColumn match the starting text before any
            // edit.
            validateInput();
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    /* (non-Javadoc)
     * @see com.BrasaLin.ConfigurableView#onShow()
     */
    @Override
    public void refresh()
    {
        try
        {
            validateInput();
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed( ActionEvent ae )
    {
        try
        {
            if( ae.getSource() == optionBox )
            {
                validateInput();
            }
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged( ItemEvent ie )
    {
    }

    /**
     * fetch the view handler
     * @return - the view handler
     */
    @Override
    public GenericObjectListener getListener()
    {
        // Callers get no listener from this panel.
        return null;
    }

    @Override
    public boolean isInputValid()
    {
        // This is not a pure check, because each call also rewrites the status label, the checkbox
        // visibility and model.layerColumn.
        return validateInput();
    }

    @Override
    public void apply()
    {
        try
        {
            // Only the filter mode is written here, since the name reaches the model through
            // validateInput.
            model.filterMode = AnisotropyMode.Normal;
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    @Override
    public void reload()
    {
        // do nothing
    }

    public boolean validateInput()
    {
        boolean retMe = false;

        try
        {
            // Cleared first so that rejected or failing input leaves layerColumn empty, and only
            // the two accepting branches set it again.
            model.layerColumn = "";
            String result = input.getText();
            statusLabel.setText( "" );
            // Anything shorter than three characters is rejected, e.g. "ab" (length 2) returns
            // false and leaves layerColumn empty.
            if( result.length() < 3 )
            {
                statusLabel.setForeground( Color.red );
                statusLabel.setText( strings[6] );
                return false;
            }

            // Input that fails the alphanumeric check is rejected before the prefix is added.
            if( !Tools_Strings.isAlphaNumeric( result, true, false ) )
            {
                statusLabel.setForeground( Color.red );
                statusLabel.setText( strings[5] );
                return false;
            }

            // The prefix goes on before the existence check, so CodeValidator, layerColumn and the
            // status messages all use the prefixed name.
            result = strings[4] + result;

            boolean exists = CodeValidator.check( result, true, true );
            // The checkbox shows only when the name already exists, and ticking it is the only way
            // to accept such a name.
            optionBox.setVisible( exists );
            if( exists )
            {
                if( optionBox.isSelected() )
                {
                    retMe = true;
                    model.layerColumn = result;
                    statusLabel.setForeground( okColor );
                    statusLabel.setText( String.format( strings[8], result ) );
                }
                else
                {
                    statusLabel.setForeground( Color.red );
                    statusLabel.setText( String.format( strings[7], result ) );
                }
            }
            else
            {
                // A name that CodeValidator does not find is accepted without the checkbox.
                retMe =true;
                model.layerColumn = result;
                statusLabel.setForeground( Color.blue );
                statusLabel.setText( String.format( strings[3], result ) );
            }
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
            // Any exception during validation counts as invalid input.
            return false;
        }
        return retMe;
    }

    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void insertUpdate( DocumentEvent de )
    {
        try
        {
            // Insert, remove and attribute changes all re-run validation, so the label follows
            // each keystroke.
            validateInput();
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void removeUpdate( DocumentEvent de )
    {
        try
        {
            validateInput();
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void changedUpdate( DocumentEvent de )
    {
        try
        {
            validateInput();
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    private static final String[] strings;

    // string table, decoded with a rotating XOR key
    static
    {
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for( int n=0; n<encoded.length; n++ )
        {
            char[] chars = encoded[n].toCharArray();
            for( int c=0; c<chars.length; c++ )
            {
                int mask;
                switch( c % 5 )
                {
                    case 0: mask = 48; break;
                    case 1: mask = 42; break;
                    case 2: mask = 83; break;
                    case 3: mask = 22; break;
                    default: mask = 14; break;
                }
                chars[c] = (char)( chars[c] ^ mask );
            }
            strings[n] = new String( chars ).intern();
        }
    }
}
