/*
 * Edits a group of settings held in a ParameterTree: an enable checkbox, a type combo, an item
 * combo whose choices depend on the type, and name and value fields. The constructor fills the
 * widgets from the stored settings. After that, each field or checkbox action and each combo
 * change goes through commit, which writes every widget value back into the tree and then
 * broadcasts this panel to the handler's listeners. Choosing a type reloads the item combo before
 * the commit. Exceptions are passed to the exception monitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;


public class SettingsPanel3 extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
    /**
     * Listeners receive this panel as the source and null as the value on each commit, so they
     * must read the new state from the panel or the settings tree.
     */
    protected GenericObjectListener handler = new GenericObjectListener();
    protected JTextField nameField = new JTextField( "" );
    protected JTextField valueField = new JTextField( "" );
    protected ComboStringListWrapper typeBox = new ComboStringListWrapper( strings[11] );
    protected ComboStringListWrapper itemBox = new ComboStringListWrapper( strings[5] );
    protected JButton actionButton = new JButton( strings[14] );
    /**
     * Created in the constructor, then added above the grid.
     */
    protected JCheckBox enabledBox;
    protected ParameterTree settings;

    /**
     * @return the handler
     */
    public GenericObjectListener getHandler()
    {
        return handler;
    }

    public SettingsPanel3(
        int cols, String title,
        ParameterTree settings
        )
    {
        super( LinearLayoutWidget.Direction.Vertical, cols, title );
        try
        {
            AppContext appContext = AppContext.getInstance();

            // Kept for the panel's lifetime, so saveSettings and setCheckBoxValue write into this
            // same tree.
            this.settings = settings;
            enabledBox = new JCheckBox( strings[1] );

            addComponent( enabledBox, 0 );

            GridLayoutWidget grid = createGridLayoutWidget( cols, 0 );

            int row = 0;
            grid.addSimple( row++, new JLabel( strings[12] ), typeBox );
            grid.addSimple( row++, new JLabel( strings[13] ), itemBox );
            grid.addSimple( row++, new JLabel( strings[6] ), nameField );
            grid.addSimple( row++, new JLabel( strings[3] ), valueField );
            grid.addSimple( row++, new JLabel( " " ), actionButton );
            Tools_FontChanger.changeSizeOfFont( this, -2, null, true );

            typeBox.listener().addListener( this );
            itemBox.listener().addListener( this );
            nameField.addActionListener( this );
            valueField.addActionListener( this );

            enabledBox.addActionListener( this );

            ArrayList<String> itemList;
            ArrayList<String> typeList = new ArrayList<String>();
            // The type list is set before the stored preference is applied, so the preference is
            // matched against these three entries.
            typeList.add( strings[4] );
            typeList.add( strings[11] );
            typeList.add( strings[0] );
            typeBox.setStringArray( typeList );

            // If nothing is stored, the type falls back to strings[4], the first entry in the
            // list.
            String typeBoxSetting = settings.string_get( strings[16], strings[4] );
            typeBox.setPreferredSelected( typeBoxSetting );

            // Read after the preference is applied, so the item list below is built for the
            // restored type.
            String type = typeBox.getSelectedString();

            // One type, compared ignoring case, takes its items from the trace table's columns,
            // and any other type asks the data manager for its items.
            if( type.equalsIgnoreCase( strings[0] ) )
            {
                itemList = appContext.getTraceManager().traceTable().columns();
            }
            else
            {
                itemList = appContext.getDataManager().getItems( type );
            }

            // Items must be loaded before the stored item preference is applied just below.
            itemBox.setStringArray( itemList );

            String itemBoxText = settings.string_get( strings[7], strings[10] );
            itemBox.setPreferredSelected( itemBoxText );

            nameField.setText( settings.string_get( strings[8], "" ) );
            valueField.setText( settings.string_get( strings[15], strings[2] ) );

            // The enabled state defaults to false when nothing is stored.
            enabledBox.setSelected( settings.bool_get( strings[9], false ) );
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    public void setCheckBoxValue( boolean value )
    {
        try
        {
            enabledBox.setSelected( value );
            // Writes straight to the tree but does not broadcast, unlike commit.
            settings.bool_put( strings[9], enabledBox.isSelected() );
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    public void saveSettings()
    {
        try
        {
            settings.string_put( strings[16], typeBox.getSelectedString() );
            settings.string_put( strings[7], itemBox.getSelectedString() );
            // Name and value are converted by Tools_Widget.extractDouble and stored with
            // double_put, while the constructor reads these keys back with string_get.
            settings.double_put( strings[8], Tools_Widget.extractDouble( nameField, 0.0, -1.0e+20, 1.0e+20 ) );
            settings.double_put( strings[15], Tools_Widget.extractDouble( valueField, 0.0, -1.0e+20, 1.0e+20 ) );
            settings.bool_put( strings[9], enabledBox.isSelected() );
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    protected void commit()
    {
        try
        {
            // Settings are saved before the broadcast so listeners that read the tree see the
            // current values.
            saveSettings();
            handler.broadcast( this, null );
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    @Override
    public void actionPerformed( ActionEvent ae )
    {
        try
        {
            // The name field, the value field and the enable checkbox are the registered action
            // sources, and all of them commit the same way, so no source check is needed.
            commit();
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    /* (non-Javadoc)
     * @see com.ChangeListener#onChange(java.lang.Object, java.lang.Object)
     */
    @Override
    public void handleGenericObjectListener( Object source, Object newValue )
    {
        try
        {
            AppContext appContext = AppContext.getInstance();

            // Only a type change reloads the item list, while an item change goes straight to
            // commit.
            if( source == typeBox )
            {
                ArrayList<String> itemList;

                String type = typeBox.getSelectedString();

                if( type.equalsIgnoreCase( strings[0] ) )
                {
                    itemList = appContext.getTraceManager().traceTable().columns();
                }
                else
                {
                    itemList = appContext.getDataManager().getItems( type );
                }

                // The new list replaces the old choices, and the commit below saves whichever item
                // is selected after the reload.
                itemBox.setStringArray( itemList );
            }

            // Runs for both combos, so every selection change is saved and broadcast.
            commit();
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
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for( int n=0; n<encoded.length; n++ )
        {
            char[] chars = encoded[n].toCharArray();
            // Each character is XORed with a mask picked by its index modulo 5, and each finished
            // string is interned.
            for( int c=0; c<chars.length; c++ )
            {
                int mask;
                switch( c % 5 )
                {
                    case 0: mask = 23; break;
                    case 1: mask = 93; break;
                    case 2: mask = 93; break;
                    case 3: mask = 123; break;
                    default: mask = 122; break;
                }
                chars[c] = (char)( chars[c] ^ mask );
            }
            strings[n] = new String( chars ).intern();
        }
    }
}
