/*
 * Shows a text field for a new project name, a message label and a label with the resulting
 * storage path. Every edit of the field goes through the document listener methods, which call
 * checkValid, cache its result in valid and then broadcast to changeListener, so a listener
 * reading isNameValid sees the new result. checkValid runs its checks in a fixed order, and the
 * first failure writes a red message and stops. The strings table is filled by a static
 * initializer when the class is initialized, before any constructor runs, and each text is picked
 * by its index.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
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

/** 
 * Description:  This widget allows a user to set and get a valid project name.
 * It also shows the path that the project would be stored to.
 */
public class ProjectNameWidget extends GridLayoutWidget implements DocumentListener
{
	
	/**
	 * Chooses the base directory and the file suffix in checkValid; a type other than the five it
	 * tests leaves the directory empty.
	 */
	public Flags projectType;
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Change Listener
	///////////////////////////////////////////////////////////////////////////////////////////
	
	protected GenericObjectListener changeListener = new GenericObjectListener();
	/**
	 * Registered listeners are called after every edit with this widget as the source and null as
	 * the data.
	 */
	public GenericObjectListener getChangeListener() { return this.changeListener; }
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Other attributes
	///////////////////////////////////////////////////////////////////////////////////////////
	
	protected JTextField nameField = new JTextField("");
	/**
	 * Holds the outcome of the last check: red for a failure, blue for success.
	 */
	protected JLabel messageLabel = new JLabel("", SwingConstants.LEFT);
	/**
	 * Shows the full candidate path built from the directory, the typed name and any suffix.
	 */
	protected JLabel pathLabel = new JLabel("", SwingConstants.LEFT);
	/**
	 * Caches the last checkValid result, which isNameValid returns without checking again.
	 */
	protected boolean valid;
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public ProjectNameWidget(int pad, Flags projectTypeIn)
	{
		// The strings table is already filled here, because class initialization finishes before
		// the constructor starts.
		super(pad, strings[1]);
		
		try
		{
			this.projectType = projectTypeIn;
			
			// Registering the listener first means every later text change revalidates the name
			// and notifies listeners.
			this.nameField.getDocument().addDocumentListener(this);
			
			// Builds four rows: a header in column 1, then three rows that each pair a caption in
			// column 0 with the field, the message or the path in column 1.
			int currentRow = 0;
			this.addComponent(new JLabel(strings[3]), currentRow++, 1, 0.0, 10.0);
			
			this.addComponent(new JLabel(strings[4]), currentRow, 0, 0.0, 0.0);
			this.addComponent(this.nameField, currentRow++, 1, 0.0, 10.0);
			
			this.addComponent(new JLabel(strings[2]), currentRow, 0);
			this.addComponent(this.messageLabel, currentRow++, 1, 1.0, 10.0);
			
			this.addComponent(new JLabel(strings[0]), currentRow, 0, 0.0, 0.0);
			this.addComponent(this.pathLabel, currentRow++, 1, 1.0, 10.0);
			Tools_FontChanger.changeSizeOfFont(this.pathLabel, -2);
			
			// The field starts empty, so its length of 0 fails the three-character check and valid
			// starts false, with the red message shown.
			this.valid = this.checkValid();
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Data access
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public void setNameText(String newName)
	{
		try
		{
			this.nameField.setText(newName);
			// setText already fires document events when the text changes; this direct call also
			// refreshes valid when the new text equals the old.
			this.valid = this.checkValid();
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	public String getNameText() { return this.nameField.getText(); }
	
	/**
	 * Has no direct check, so valid and the labels change only through the document listener,
	 * which also broadcasts.
	 */
	public void setNameTextOnly(String newName)
	{
		try
		{
			this.nameField.setText(newName);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Data verification, formatting, and updating
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean checkValid()
	{
		// Example: "ab" has length 2 and fails at once with strings[5], and the path label keeps
		// whatever it showed before, since it is updated only after the three text checks pass.
		try
		{
			String text = this.nameField.getText();
			String directory = "";
			
			// check that text is long enough
			this.messageLabel.setText("");
			if(text.length() < 3)
			{
				this.messageLabel.setForeground(Color.RED);
				this.messageLabel.setText(strings[5]);
				return false;
			}
			
			// check that text includes only valid characters
			if(!Tools_Strings.isAlphaNumeric(text, true, true, true))
			{
				this.messageLabel.setForeground(Color.RED);
				this.messageLabel.setText(strings[10]);
				return false;
			}
			
			// check that text starts correctly
			if(!Tools_Strings.startsWithLetterOrNumber(text))
			{
				this.messageLabel.setForeground(Color.RED);
				this.messageLabel.setText(strings[8]);
				return false;
			}
			
			if(this.projectType == Flags.Statics)
			{
				directory = SharedApplicationData.staticsProjectPath();
			}
			if(this.projectType == Flags.AVO)
			{
				directory = SharedApplicationData.avoProjectPath();
			}
			if(this.projectType == Flags.Velocity)
			{
				directory = SharedApplicationData.velocityProjectPath();
			}
			
			if(this.projectType == Flags.Geometry)
			{
				directory = SharedApplicationData.geometryProjectPath();
			}
			
			if(this.projectType == Flags.Residual)
			{
				directory = SharedApplicationData.residualProjectPath();
			}
			
			// No separator is added: a directory "/p/" and the text "abc" give "/p/abc".
			String projectPath = directory + "" + text;
			String newProjectName = projectPath;
			
			// Only Statics and Residual add a suffix; for the other types newProjectName equals
			// projectPath, so the second existence check repeats the first.
			if(this.projectType == Flags.Statics)
			{
				newProjectName = projectPath + strings[6];
			}
			if(this.projectType == Flags.Residual)
			{
				newProjectName = projectPath + strings[13];
			}
			
			// The path is shown even when the directory and existence checks below fail.
			this.pathLabel.setText(newProjectName);
			
			// check if directory exists
			boolean directoryExists = Tools_FileSystem.exists_path(directory);
			if(!directoryExists)
			{
				this.messageLabel.setForeground(Color.RED);
				this.messageLabel.setText(strings[11]);
				return false;
			}
			
			// check if project already exists
			boolean projectPathExists = Tools_FileSystem.exists_path(projectPath);
			// Both the bare path and the suffixed name must be free, and either clash gives the
			// same message, strings[7].
			if(projectPathExists)
			{
				this.messageLabel.setForeground(Color.RED);
				this.messageLabel.setText(strings[7]);
				return false;
			}
			
			boolean projectNameExists = Tools_FileSystem.exists_path(newProjectName);
			if(projectNameExists)
			{
				this.messageLabel.setForeground(Color.RED);
				this.messageLabel.setText(strings[7]);
				return false;
			}
			
			// if we got here, everything is good!
			this.messageLabel.setForeground(Color.BLUE);
			this.messageLabel.setText(strings[9]);
			return true;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			// The colour is left as set by the earlier steps.
			this.messageLabel.setText(strings[12]);
			return false;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Document Listener methods
	///////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try
		{
			// Revalidation comes before the broadcast so that listeners read the updated result;
			// removeUpdate and changedUpdate do the same.
			this.valid = this.checkValid();
			this.changeListener.broadcast(this, null);
		}
		catch(Exception ee) { ExceptionMonitor.add(ee); }
	}
	
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try
		{
			this.valid = this.checkValid();
			this.changeListener.broadcast(this, null);
		}
		catch(Exception ee) { ExceptionMonitor.add(ee); }
	}
	
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try
		{
			this.valid = this.checkValid();
			this.changeListener.broadcast(this, null);
		}
		catch(Exception ee) { ExceptionMonitor.add(ee); }
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Toggling
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public void disableInput()
	{
		try
		{
			// Disables both the field and the whole widget; enableInput reverses both.
			this.nameField.setEnabled(false);
			this.setEnabled(false);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	public void enableInput()
	{
		try
		{
			this.nameField.setEnabled(true);
			this.setEnabled(true);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Getting data
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean isNameValid() { return this.valid; }
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Static class members
	///////////////////////////////////////////////////////////////////////////////////////////
	
	private static final String[] strings;
	
	// strings are stored XOR-encoded and decoded once at class load
	static
	{
		// The table has fourteen entries, matching indexes 0 to 13 used above.
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++)
		{
			strings[i] = decode(encoded[i]);
		}
	}
	
	/**
	 * XORs each character with one of five fixed masks chosen by its position modulo 5, so the
	 * same call applied twice returns the input.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 5)
			{
				case 0: mask = 96; break;
				case 1: mask = 27; break;
				case 2: mask = 91; break;
				case 3: mask = 37; break;
				default: mask = 127; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the shared pooled instance for equal text.
		return new String(chars).intern();
	}
}
