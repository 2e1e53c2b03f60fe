/*
 * Shows a modal dialog with one row per column that the application's column source reports, each
 * row holding a numbered label, a text field and a button. A row's button reads its field as a
 * double, formats two statements with that column's name and the value, runs each against the
 * current database, then refreshes the views and writes two history entries. The OK button only
 * disposes the dialog. Exceptions are passed to the exception monitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;


public class AmountEntryDialog extends JDialog implements ActionListener, GenericObjectListener.Listener
{
    /**
     * The label comes from the static string table, which is filled at class initialization,
     * before this instance initializer runs, even though it is declared at the end of the class.
     */
    protected JButton okButton = new JButton( strings[8] );
    /**
     * pageButtons and pageFields are parallel lists in which index p in both belongs to the same
     * row, and actionPerformed relies on this to find the field for a pressed button.
     */
    protected ArrayList<JButton> pageButtons = new ArrayList<>();
    protected ArrayList<JTextField> pageFields = new ArrayList<>();

    public AmountEntryDialog()
    {
        super();
        try
        {
            getContentPane().setLayout( new BorderLayout() );

            AppContext appContext = AppContext.getInstance();
            int nPages = appContext.getColumnSource().getColumnCount();

            GridLayoutWidget grid = new GridLayoutWidget( 3 );
            int i = 0;
            // Labels count from 1 while i counts grid rows from 0, so three columns give grid rows
            // 0 to 2 labelled 1 to 3.
            for( int p=1; p<=nPages; p++ )
            {
                String label = String.format( strings[7], p );
                JTextField field = new JTextField( strings[5] );
                JButton button = new JButton( strings[6] );

                // Every row button shares this dialog as its listener, so actionPerformed tells
                // them apart by identity.
                button.addActionListener( this );
                pageButtons.add( button );
                pageFields.add( field );

                grid.addComponent( new JLabel( label ), i, 0, 1.0, 0.0 );
                grid.addComponent( field, i, 1, 1.0, 2.0 );
                grid.addComponent( button, i, 2, 1.0, 0.0 );
                i++;
            }

            LinearLayoutWidget buttonPanel = new LinearLayoutWidget( LinearLayoutWidget.Direction.Horizontal, 3, null );
            buttonPanel.addSpace( 10 );
            buttonPanel.addComponent( okButton, 0 );
            buttonPanel.addSpace( 10 );

            okButton.addActionListener( this );

            getContentPane().add( grid, strings[10] );
            getContentPane().add( buttonPanel, strings[4] );

            setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
            setDefaultCloseOperation( javax.swing.JFrame.DISPOSE_ON_CLOSE  );
            pack();
            // Widens the packed size by 100 pixels and keeps the packed height.
            setSize( getSize().width + 100, getSize().height );
            setTitle( strings[9] );
            setLocationRelativeTo( null );
            // Because the dialog is application-modal, this call blocks until the dialog is hidden
            // or disposed.
            setVisible( true );
            requestFocus();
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
    }


    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed( ActionEvent ae )
    {
        try
        {
            AppContext appContext = AppContext.getInstance();
            // A row's zero-based index p maps to column number p+1, so the second button (p=1)
            // updates the column named by getColNameVel(2).
            for( int p=0; p<pageButtons.size(); p++ )
            {
                if( ae.getSource() == pageButtons.get( p ) )
                {
                    JTextField field = pageFields.get( p );
                    double tf = Tools_Widget.extractDouble( field, 2000.0, 10.0, 50000.0 );

                    String name = Pecos.getColNameVel( p+1 );

                    String task1 = String.format( strings[1], name, tf );
                    // Each statement opens its own runtime config on the current database name.
                    RuntimeConfig.open(false, appContext.getDatabaseName()).execute( task1 );

                    String task2 = String.format( strings[3], name, tf );
                    RuntimeConfig.open(false, appContext.getDatabaseName()).execute( task2 );

                    // Views are refreshed only after both statements have run.
                    appContext.refreshViews();
                    History logger = ProjectHistory.get();
                    logger.addWithTime( strings[2] );
                    logger.add( name + strings[0] + Double.toString( tf ) );
                }
            }

            // Checked apart from the row loop because the OK button is not in pageButtons.
            if( ae.getSource() == okButton )
            {
                dispose();
            }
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
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        // Each character is XORed with a mask chosen by its position modulo 5, so the five masks
        // repeat every five characters, and each resulting string is interned.
        for( int n=0; n<encoded.length; n++ )
        {
            char[] chars = encoded[n].toCharArray();
            for( int c=0; c<chars.length; c++ )
            {
                int mask;
                switch( c % 5 )
                {
                    case 0: mask = 63; break;
                    case 1: mask = 99; break;
                    case 2: mask = 103; break;
                    case 3: mask = 111; break;
                    default: mask = 110; break;
                }
                chars[c] = (char)( chars[c] ^ mask );
            }
            strings[n] = new String( chars ).intern();
        }
    }
}
