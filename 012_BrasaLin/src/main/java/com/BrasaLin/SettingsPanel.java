/*
 * Edits a FileModel. The constructor stacks a project selector, a name input and a colour picker
 * above a grid holding an enabled check box, a width field, a six-entry size combo and a count
 * field. Nothing is written back while the user edits. saveSettings copies every control value
 * into the model in one pass, and isInputValid reports only whether the project selector's name
 * validates. Labels come from a string table decoded when the class loads and fetched by index
 * with text.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Settings editor */

public class SettingsPanel extends LinearLayoutWidget implements Editable, ActionListener, GenericObjectListener.Listener
{

/**
 * The caller's object is held by reference, so saveSettings changes it in place.
 */
protected FileModel										settings;
	
protected ProjectNameField								sizeSelector	= new ProjectNameField( 3, ProjectType.Statics );
protected NameInput										nameInput		= new NameInput( 3, text( 7 ) );
protected ColorInput									colorPicker		= new ColorInput( 3 );
protected JCheckBox										enabledBox		= new JCheckBox( text( 9 ) );
protected JTextField									widthField		= new JTextField( text( 13 ) );	
protected JComboBox<String>								sizeCombo		= new JComboBox<String>();
protected JTextField									countField		= new JTextField( text( 11 ));


/** Lays out the editor for the given settings. */

public SettingsPanel( FileModel data )
{
	
	super( LinearLayoutWidget.Direction.Vertical, 3, null );
	
	try
	{
	
	settings					= data;
	
	addComponent( sizeSelector, 0 );
	addComponent( nameInput, 0 );
	addComponent( colorPicker, 0 );
	// The constructor never reads data into the controls, so saveSettings overwrites the model
	// with whatever the controls currently hold.
	enabledBox.setSelected( false );
	
	GridLayoutWidget grid			= createGridLayoutWidget( 0, text( 5 ), 0 );
	int line						= 0;
	// Each grid row takes a leading label, the editor and a trailing label. line counts the rows
	// from 0 to 3.
	grid.addSimple( line++, new JLabel( " " ), enabledBox, new JLabel( " " ) );
	grid.addSimple( line++, new JLabel( text( 0 ) ), widthField, new JLabel( " " ) );
	grid.addSimple( line++, new JLabel( text( 15 ) ), sizeCombo, new JLabel( text( 2 ) ) );
	grid.addSimple( line++, new JLabel( text( 1 ) ), countField, new JLabel( text( 4 ), 2 ) );
	
	// The order of items matters because saveSettings stores the selected index plus one: the
	// first item becomes size 1 and the sixth becomes size 6.
	sizeCombo.addItem( text( 10 ) );
	sizeCombo.addItem( text( 12 ) );
	sizeCombo.addItem( text( 8 ) );
	sizeCombo.addItem( text( 6 ) );
	sizeCombo.addItem( text( 3 ) );
	sizeCombo.addItem( text( 14 ) );

	addStretch( 10 );

	nameInput.getListeners().addListener( this );
	}
	catch( Exception ex )
	{
	ExceptionMonitor.add( ex );
	}

}

@Override
public void onHide()
{
	
}

@Override
public GenericObjectListener getListener()
{
	return null;
}

public void handleGenericObjectListener( Object sender, Object data )
{

}

@Override
public void onChanged()
{
	
	
}

@Override
public boolean isInputValid()
{
	boolean ret = false;
	
	try
	{
	// If validation throws, ret stays false and the input counts as invalid.
	ret				= sizeSelector.validateName();
	}
	catch( Exception ex )
	{
	ExceptionMonitor.add( ex );
	}

	return ret;
}

@Override
public void actionPerformed( ActionEvent arg )
{
	try
	{
	handleGenericObjectListener( null, null );
	}
	catch( Exception ex )
	{
	ExceptionMonitor.add( ex );
	}

}

@Override
public void saveSettings()
{
	
	try
	{
	settings.name			= nameInput.getValue();
	settings.projectName	= sizeSelector.getProjectName();
	settings.color			= colorPicker.getColor();
	
	// The field is parsed by Tools_Widget.extractDouble with the three given numbers, and the
	// double result is narrowed to the float model field.
	settings.width		= (float) Tools_Widget.extractDouble( widthField, 25.0, 10.0, 200.0 );	
	settings.enabled	= enabledBox.isSelected();
	// Adding items to a JComboBox selects the first one, so this is normally 1 to 6. With no
	// selection, getSelectedIndex returns -1 and size becomes 0.
	settings.size		= 1 + sizeCombo.getSelectedIndex();
	settings.count		= Tools_Widget.extractInteger( countField, 0, 0, 100000 );
	}
	catch( Exception ex )
	{
	ExceptionMonitor.add( ex );
	}

}

private static final String[] strings;

static
{
	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	strings = new String[ encoded.length ];
	for( int n = 0; n < encoded.length; n++ )
		strings[ n ] = decode( encoded[ n ] );
}

/** Reverses the XOR encoding of a stored string. */

private static String decode( String s )
{
	char[] chars = s.toCharArray();
	for( int index = 0; index < chars.length; index++ )
		{
		int key;
		// The key repeats every five characters. For example, index 9 gives 9 % 5 = 4, which
		// selects the default key 48.
		switch( index % 5 )
			{
			case 0:  key = 29;  break;
			case 1:  key = 100; break;
			case 2:  key = 46;  break;
			case 3:  key = 22;  break;
			default: key = 48;  break;
			}
		chars[ index ] ^= key;
		}
	return new String( chars ).intern();
}

private static String text(int n)
{
// Valid indexes are 0 to 15, matching the sixteen table entries.
return strings[n];
}

}
