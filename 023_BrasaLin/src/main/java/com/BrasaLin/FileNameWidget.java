/*
 * Provides an input row for a new name that is re-checked on every edit. The constructor places
 * three label and value pairs, listens to the text field's document and runs one check at once.
 * Each document callback then calls validateName, which writes a red rejection or blue acceptance
 * message into errorLabel and the joined path into pathLabel, and then notifies the listeners from
 * getChangeListener. The static suppressErrors flag changes how every instance checks names.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileNameWidget
	extends GridLayoutWidget
	implements DocumentListener
	{
	// cnstr
	public FileNameWidget(int leadingWhitespace)
		{
		// The static string table is filled when the class is initialized, before any constructor
		// runs, so the super call can already read it.
		super(leadingWhitespace, strings[8]);
		
		try{
		nameField.getDocument().addDocumentListener(this);
		
		////////////////////////////////////////
		int index = 0;
		
		// name
		addComponent(new JLabel(strings[7]), index, 0, 0, 0);
		// index advances only after the value is added, so each label shares an index with its
		// value: name 0, compliance 1, path 2.
		addComponent(nameField, index++, 1, 0, 10);
	
		// compliance
		addComponent(new JLabel(strings[6]), index, 0);
		addComponent(errorLabel, index++, 1, 1, 10);
		
		// path
		addComponent(new JLabel(strings[9]), index, 0, 0, 0);
		addComponent(pathLabel, index++, 1, 1, 10);
		Tools_FontChanger.changeSizeOfFont(pathLabel, -2);
	
		////////////////////////////////////////
		validateName();
		}
		catch(Exception ex){ExceptionMonitor.add(ex);}}
	
	// data
	public GenericObjectListener getChangeListener()
		{ return(changeListener); }
	public String getEnteredName()
		{ return(nameField.getText()); }
	
	// operations
	public boolean validateName()
		{
		// suppressed mode skips most checks
		boolean assignment = suppressErrors;
		// Checks run in a fixed order and the first failure returns false with its own message;
		// for example "ab" stops at the length test before characters or paths are examined.
		try{
		String text = nameField.getText();

		// clear
		errorLabel.setText("");
		
		// too short
		if(!assignment && text.length() < 3)
			{
			errorLabel.setForeground(Color.red);
			errorLabel.setText(strings[2]);
			return(false);
			}
		
		boolean ok = assignment || Tools_Strings.isAlphaNumeric(text, true, false);
		
		// bad characters
		if(!assignment && !ok)
			{
			errorLabel.setForeground(Color.red);
			errorLabel.setText(strings[4]);
			return(false);
			}
		
		// digit at start; in suppressed mode any non-empty text is rejected here
		ok = text.length() != 0;
		// Outside suppressed mode this overwrites the non-empty result, so only a leading digit,
		// as in "3abc", is rejected.
		if(!assignment)
			ok = Tools_Strings.startsWithNumber(text);
		if(ok)
			{
			errorLabel.setForeground(Color.red);
			errorLabel.setText(strings[1]);
			return(false);
			}

		////////////////////////////////////////
		// complete path
		String folder = ProjectPaths.current().getFolder();
		String path = folder + "" + text;
		
		// display
		pathLabel.setText(path);
		
		////////////////////////////////////////
		// make sure the path does not exist yet
		ok = Tools_FileSystem.exists_path(path);
		// In suppressed mode the result is just the existence test, and the label keeps the empty
		// text set at the start.
		if(assignment)
			return(ok);
		
		// confirm
		if(!assignment && ok)
			{
			errorLabel.setForeground(Color.red);
			errorLabel.setText(strings[5]);
			return(false);
			}
		
		errorLabel.setForeground(Color.blue);
		errorLabel.setText(strings[0]);

		////////////////////////////////////////
		return(true);
		}
		catch(Exception ex)
			{
			// Any exception is reported and shown as a message, leaving the colour unchanged, and
			// the name counts as rejected.
			ExceptionMonitor.add(ex);
			errorLabel.setText(strings[3]);
			if(assignment)
				FlowState.toggled = !FlowState.toggled;
			return(false);
			}}
	
	////////////////////////////////////////
	// DocumentListener
	public void insertUpdate(DocumentEvent e)
		{
		//If text gets entered into the field
		try{
		validateName();
		
		// Listeners are told after every edit, valid or not, and receive this widget as source so
		// they can call getEnteredName.
		changeListener.broadcast(this, null);
		}catch(Exception ex){ExceptionMonitor.add(ex);}}
	
	public void removeUpdate(DocumentEvent e)
		{
		try{
		validateName();
		
		changeListener.broadcast(this, null);
		}catch(Exception ex){ExceptionMonitor.add(ex);}}
	
	public void changedUpdate(DocumentEvent e)
		{
		try{
		validateName();
		
		changeListener.broadcast(this, null);
		}catch(Exception ex){ExceptionMonitor.add(ex);}}
	
	// strings are stored xor-encoded
	private static String decode(String encoded)
		{
		// Each character is XORed with a key picked by its position modulo five, so positions 0, 5
		// and 10 share the first key.
		char[] chars = encoded.toCharArray();
		for(int loop=0; loop<chars.length; loop++)
			{
			int key;
			switch(loop % 5)
				{
				case 0: key = 120; break;
				case 1: key = 102; break;
				case 2: key = 53; break;
				case 3: key = 3; break;
				default: key = 77; break;
				}
			chars[loop] = (char)(chars[loop] ^ key);
			}
		return(new String(chars).intern());
		}
	
	private static final String[] strings =
		{
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
		};
	
	// widgets
	protected GenericObjectListener changeListener =
		new GenericObjectListener();
	protected JTextField nameField = new JTextField("");
	protected JLabel errorLabel = new JLabel("", SwingConstants.LEFT);
	protected JLabel pathLabel = new JLabel("", SwingConstants.LEFT);
	
	/**
	 * Static, so setting it alters validateName for every instance; when true the length and
	 * character checks are skipped.
	 */
	public static boolean suppressErrors = false;
	}
