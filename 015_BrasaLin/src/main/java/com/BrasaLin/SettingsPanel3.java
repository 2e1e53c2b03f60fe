package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.ChangeListener;
import com.Component2;
import com.Settings;

public class SettingsPanel3 extends LinearLayoutWidget implements ActionListener, ChangeListener
{
    protected Component2 handler = new Component2();
    protected JTextField nameField = new JTextField( "" );
    protected JTextField valueField = new JTextField( "" );
    protected ChartSettings typeBox = new ChartSettings( strings[11] );
    protected ChartSettings itemBox = new ChartSettings( strings[5] );
    protected JButton actionButton = new JButton( strings[14] );
    protected JCheckBox enabledBox;
    protected Settings settings;

    /**
     * @return the handler
     */
    public Component2 getHandler()
    {
        return handler;
    }

    public SettingsPanel3(
        int cols, String title,
        Settings settings
        )
    {
        super( LinearLayoutWidget.Direction.Vertical, cols, title );
        try
        {
            AppContext appContext = AppContext.getInstance();

            this.settings = settings;
            enabledBox = new JCheckBox( strings[1] );

            addComponent( enabledBox, 0 );

            com.GridHelper grid = addGrid( cols, 0 );

            int row = 0;
            grid.addRow( row++, new JLabel( strings[12] ), typeBox );
            grid.addRow( row++, new JLabel( strings[13] ), itemBox );
            grid.addRow( row++, new JLabel( strings[6] ), nameField );
            grid.addRow( row++, new JLabel( strings[3] ), valueField );
            grid.addRow( row++, new JLabel( " " ), actionButton );
            LayoutHelper.apply( this, -2, null, true );

            typeBox.getHandler().addListener( this );
            itemBox.getHandler().addListener( this );
            nameField.addActionListener( this );
            valueField.addActionListener( this );

            enabledBox.addActionListener( this );

            ArrayList<String> itemList;
            ArrayList<String> typeList = new ArrayList<String>();
            typeList.add( strings[4] );
            typeList.add( strings[11] );
            typeList.add( strings[0] );
            typeBox.setItems( typeList );

            String typeBoxSetting = settings.getString( strings[16], strings[4] );
            typeBox.setSelectedItem( typeBoxSetting );

            String type = typeBox.getSelectedItem();

            if( type.equalsIgnoreCase( strings[0] ) )
            {
                itemList = appContext.getDataSet().getColumns().getNames();
            }
            else
            {
                itemList = appContext.getTaskQueue().getItemNames( type );
            }

            itemBox.setItems( itemList );

            String itemBoxText = settings.getString( strings[7], strings[10] );
            itemBox.setSelectedItem( itemBoxText );

            nameField.setText( settings.getString( strings[8], "" ) );
            valueField.setText( settings.getString( strings[15], strings[2] ) );

            enabledBox.setSelected( settings.getBoolean( strings[9], false ) );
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
            settings.putBoolean( strings[9], enabledBox.isSelected() );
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
            settings.putString( strings[16], typeBox.getSelectedItem() );
            settings.putString( strings[7], itemBox.getSelectedItem() );
            settings.putDouble( strings[8], com.NumberParser.parse( nameField, 0.0, -1.0e+20, 1.0e+20 ) );
            settings.putDouble( strings[15], com.NumberParser.parse( valueField, 0.0, -1.0e+20, 1.0e+20 ) );
            settings.putBoolean( strings[9], enabledBox.isSelected() );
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
            saveSettings();
            handler.fireChange( this, null );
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
    public void onChange( Object source, Object newValue )
    {
        try
        {
            AppContext appContext = AppContext.getInstance();

            if( source == typeBox )
            {
                ArrayList<String> itemList;

                String type = typeBox.getSelectedItem();

                if( type.equalsIgnoreCase( strings[0] ) )
                {
                    itemList = appContext.getDataSet().getColumns().getNames();
                }
                else
                {
                    itemList = appContext.getTaskQueue().getItemNames( type );
                }

                itemBox.setItems( itemList );
            }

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
