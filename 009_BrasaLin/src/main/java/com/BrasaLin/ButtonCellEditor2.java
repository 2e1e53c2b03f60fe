/*
 * Shows a table cell as a button while it is being edited, and runs an action chosen by the type
 * of the cell value when the editor value is read. getTableCellEditorComponent stores the value
 * and its label text and sets a pending flag. getCellEditorValue runs the action only while that
 * flag is set, then clears it. stopCellEditing also clears the flag before it delegates.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor2 extends DefaultCellEditor
{

	public ButtonCellEditor2( final JCheckBox checkBox )
	{
        super( checkBox );

        // Made opaque so that the background colours chosen per cell in
        // getTableCellEditorComponent are painted.
        button.setOpaque( true );
		button.addActionListener( new EditorButtonListener( this ) );
    }

	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		// A selected cell takes the table's selection colours; any other cell takes the table's
		// normal colours.
		if ( isSelected )
		{
			button.setForeground( table.getSelectionForeground() );
			button.setBackground( table.getSelectionBackground() );
		}
		else
		{
			button.setForeground( table.getForeground() );
			button.setBackground( table.getBackground() );
		}

		// show the value as the button label
		text=( value==null ) ? "" : value.toString();
		button.setText( text );

		// Marks a value as pending so the next getCellEditorValue call runs its action. The same
		// button instance is returned for every cell.
		hasValue=true;
		this.value=value;
		return button;
	}

	//=============================================================================
	//# Run the action for the edited value and return a copy of its label text.
	//=============================================================================
	@Override
	public Object getCellEditorValue()
	{
		if ( hasValue )
		{
			// A GroupModel opens a GroupEditor and gets its status set to the first constant once
			// open() returns. A RunHandle refreshes its owner's target. Any other value shows a
			// message with the label text followed by the second constant.
			if ( value instanceof GroupModel )
			{
				GroupModel model=(GroupModel)value;

				GroupEditor editor=new GroupEditor( model );
				editor.open();

				model.setStatus( strings[0] );
			}
			else if ( value instanceof RunHandle )
				( (RunHandle)value ).getOwner().getTarget().refresh();
			else
				JOptionPane.showMessageDialog( button, text+strings[1] );
		}

        // Cleared on every path, even when nothing was pending. The result is a new String equal
        // to the label, not the field's own instance.
        hasValue=false;
        return new String( text );
    }

	@Override
	public boolean stopCellEditing()
	{
        // Clearing the flag first means a getCellEditorValue call made during or after the stop
        // returns the label without running an action.
        hasValue=false;
        return super.stopCellEditing();
    }

    @Override
    protected void fireEditingStopped()
    {
        super.fireEditingStopped();
    }

    /**
     * One button serves every edited cell and is restyled on each call.
     */
    protected JButton button = new JButton();

	private String		text;
	private boolean		hasValue;
	private Object		value;
	
	/**
	 * Filled once by the static block when the class loads.
	 */
	private static final String[] strings=new String[2];
	static
	{
	strings[0]= decode( "" );
	strings[1]= decode( "" );
	}

	// undoes the XOR masking of the string constants
	private static String decode( String encoded )
	{
		char[] chars=encoded.toCharArray();
		for ( int i=0; i<chars.length; i++ )
		{
			int key;
			// Each character is XORed with one of five keys, picked by its index modulo 5. For
			// example, index 7 gives 7%5=2, so it uses the case 2 key, 99.
			switch ( i%5 )
			{
				case 0:		key=99;		break;
				case 1:		key=63;		break;
				case 2:		key=99;		break;
				case 3:		key=105;	break;
				default:	key=84;		break;
			}
			chars[i]=(char)( chars[i]^key );
		}
		// Interned, so equal results share one pooled instance.
		return new String( chars ).intern();
	}
}
