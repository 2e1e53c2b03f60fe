/*
 * A vertical panel holding a radio-button group and two headed ProjectPanel selectors, each built
 * with this widget as its argument. isStateOne and isStateTwo turn the selected radio index into
 * two flags, and AppConstants.mode decides how that index is read. setTrace only stores an
 * EnsembleTrace reference.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;

public class EnsembleTraceWidget extends LinearLayoutWidget
{
    /**
     * With mode 0, only index 1 gives true. Otherwise the low bit decides, so index 3 also gives
     * true.
     */
    public boolean isStateOne()
    {
        int s = this.inputWidget.getSelectedIndex();
        if ( AppConstants.mode == 0 )
            s = ( s == 1 ) ? 1 : 0;
        return ( s & 1 ) != 0;
    }
    
    /**
     * Same as isStateOne but on bit 2. With mode 0, only index 2 is true; otherwise indices such
     * as 2, 3 and 6 are, so index 3 sets both flags.
     */
    public boolean isStateTwo()
    {
        int s = this.inputWidget.getSelectedIndex();
        if ( AppConstants.mode == 0 )
            s = ( s == 2 ) ? 2 : 0;
        return ( s & 2 ) != 0;
    }
    
    protected RadioButtonPanel  inputWidget;
    
    protected EnsembleTrace  trace;
    
    public void setTrace( EnsembleTrace  trace )
    {
        try
        {
            this.trace = trace;
        }
        catch ( Exception E )
        {
            ExceptionMonitor.add( E );
        }
    }
    
    protected ProjectPanel  firstSelector;
    protected ProjectPanel  secondSelector;
    
    public EnsembleTraceWidget()
    {
        super( LinearLayoutWidget.Direction.Vertical, 0, null );
        // The selectors are created outside the try block, so they exist even if building the
        // radio panel or the labels throws.
        this.firstSelector = new ProjectPanel( this ); 
        this.secondSelector = new ProjectPanel( this ); 
        try
        {
            this.inputWidget = new RadioButtonPanel( LinearLayoutWidget.Direction.Vertical, ( (strings[ 4 ] ) ), ( (strings[ 0 ] ) ), ( (strings[ 2 ] ) ), ( (strings[ 5 ] ) ) );
            // Components are added top to bottom: radio panel, first heading and selector, then
            // second heading and selector.
            this.addComponent( this.inputWidget, 0 );
            JLabel  label = new JLabel( ( (strings[ 3 ] ) ) );
            // Each heading label has its font size changed by 3 and is coloured blue.
            Tools_FontChanger.changeSizeOfFont( label, 3 );
            label.setForeground( Color.blue );
            this.addComponent( label, 0 );
            this.addComponent( this.firstSelector, 10 );
            label = new JLabel( ( (strings[ 1 ] ) ) );
            Tools_FontChanger.changeSizeOfFont( label, 3 );
            label.setForeground( Color.blue );
            this.addComponent( label, 0 );
            this.addComponent( this.secondSelector, 10 );
        }
        catch ( Exception E )
        {
            ExceptionMonitor.add( E );
        }
    }
    private static final String[] strings;
    
    // Builds the XOR-masked string table
    static
    {
        String[] decoded = new String[ 6 ];
        for ( int index = 0; index < decoded.length; ++index )
        {
            char[] chars = "".toCharArray();
            // Decodes the 6 entries with the same per-position five-mask XOR cycle.
            for ( int position = 0; position < chars.length; ++position )
            {
                int mask;
                switch ( position % 5 )
                {
                    case 0:
                        mask = 0x32;
                        break;
                    case 1:
                        mask = 0x36;
                        break;
                    case 2:
                        mask = 0x12;
                        break;
                    case 3:
                        mask = 0x2b;
                        break;
                    default:
                        mask = 0x32;
                        break;
                }
                chars[ position ] = (char) ( chars[ position ] ^ mask );
            }
            decoded[ index ] = new String( chars ).intern();
        }
        strings = decoded;
    }
}
