/*
 * Lets the user type a file name and shows a status line and the full path that the name would
 * take in the home directory. Every document change runs checkName and then broadcasts to the
 * listeners, so listeners always see a freshly updated status. checkName applies its tests in
 * order: at least 3 characters, alphanumeric, not starting with a number, then not already
 * existing on disk. Only a name that passes every test returns true. The static suppressChecks
 * flag changes this logic for every instance at once.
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileNameWidget extends GridLayoutWidget implements DocumentListener
{
	public FileNameWidget(int columns)
	{
		super(columns, decodedStrings[6]);
		
		try
		{
			nameField.getDocument().addDocumentListener(this);
			
			// Rows are laid out by post-increment. The name sits at row 0 and the status at row 1,
			// which takes location to 2. The path label shares row 2, and the explicit increment
			// below leaves location at 3.
			int location = 0;
			
			/* File Name */
			
			addComponent(new JLabel(decodedStrings[9]), location, 0, 0.0, 0.0);
			addComponent(nameField, location++, 1, 0.0, 10.0);
			{
				addComponent(new JLabel(decodedStrings[8]), location, 0);
				addComponent(statusLabel, location++, 1, 1.0, 10.0);
				addComponent(new JLabel(decodedStrings[7]), location, 0, 0.0, 0.0);
				addComponent(pathLabel, location, 1, 1.0, 10.0);
				
				Tools_FontChanger.changeSizeOfFont(pathLabel, -2);
				
				location++;
			}
			
			// Runs once on the empty initial field, so the status label shows a message before the
			// user types anything.
			checkName();
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	public GenericObjectListener getListeners()
	{
		return listeners;
	}

	/**
	 * Fetches file name as String object.
	 */
	
	public String getFileName()
	{
		return nameField.getText();
	}
	
	/**
	 * Checks file name for invalid characters and the like.
	 */
	
	public boolean checkName()
	{
		// suppressChecks is read once, so a change made while this call runs has no effect on it.
		boolean disable = suppressChecks;
		
		try
		{
			String fileName = nameField.getText();
			
			/* Check for no name */
			
			statusLabel.setText("");
			// Without suppression, "ab" fails here with message 2, "ab-c" fails the alphanumeric
			// test with message 5, "1abc" fails the number test with message 1, and "abc" reaches
			// the existence check.
			if (disable || fileName.length() >= 3)
			{
				if (disable || Tools_Strings.isAlphaNumeric(fileName, true, false))
				{
					// With checks suppressed, only an empty name gets through here
					if (disable ? fileName.isEmpty() : !Tools_Strings.startsWithNumber(fileName))
					{
						String selectedFolder = com.SoldeBex.Shared.SharedApplicationData.singleton().homeDirectory();

						// No separator is inserted, so the path is correct only if homeDirectory
						// already ends with one.
						String fullPath       = selectedFolder + "" + fileName;
						
						pathLabel.setText(fullPath);
						
						boolean exists = Tools_FileSystem.exists_path(fullPath);
						
						// Under suppression only an empty name gets this far. It returns whether
						// the home directory path itself exists and leaves the status label blank.
						if (disable) return exists; 
						
						if (!exists)
						{
							statusLabel.setForeground(Color.blue);
							statusLabel.setText(decodedStrings[4]);
							return true;
						}
										
						statusLabel.setForeground(Color.red);
						statusLabel.setText(decodedStrings[0]);
						return false;
					}
					
					statusLabel.setForeground(Color.red);
					statusLabel.setText(decodedStrings[1]);
					return false;
				}

				statusLabel.setForeground(Color.red);
				statusLabel.setText(decodedStrings[5]);
				return false;
			}
			
			statusLabel.setForeground(Color.red);
			statusLabel.setText(decodedStrings[2]);
			return false;
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
			
			statusLabel.setText(decodedStrings[3]);
			
			// errorCount is shared with AppContext. SeismicTracePanel reads it in its constructor,
			// so a failure here under suppression affects panels created later.
			if (disable)
			{
				AppContext.errorCount++;
			}
		}
		
		return false;
	}

	/**
	 * Checks the name and notifies any listeners.
	 */
	
	public void insertUpdate(DocumentEvent documentEvent)
	{
		try
		{
			checkName();
		
			// Listeners are notified after checkName, so they read the status and path that match
			// the current text.
			listeners.broadcast(this, null);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	/**
	 * Checks the name and notifies any listeners.
	 */
	
	public void removeUpdate(DocumentEvent documentEvent)
	{
		try
		{
			checkName();
			
			listeners.broadcast(this, null);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	/**
	 * Checks the name and notifies any listeners.
	 */
	
	public void changedUpdate(DocumentEvent documentEvent)
	{
		try
		{
			checkName();
			
			listeners.broadcast(this, null);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	/**
	 * Static, so setting it disables the name checks for every FileNameWidget.
	 */
	public static boolean               suppressChecks = false;
	
	protected GenericObjectListener     listeners = new GenericObjectListener();
	
	/**< Listener(s) to broadcast changes to. */
	
	protected JTextField                nameField = new JTextField("");

		
	protected JLabel                    statusLabel = new JLabel("", JLabel.LEFT);
	
	protected JLabel                    pathLabel = new JLabel("", JLabel.LEFT);
	
private static final String[] decodedStrings;
static {
	String[] targetArray = new String[10];
	String[] activeArray = targetArray;
	int activeIndex = 0;
	String key = "";
	int state = -1;
	while (true) {
		String decoded = key;
		char[] data = decoded.toCharArray();
		for (int i = 0; data.length > i; ++i)
			data[i] ^= (char) (switch (i % 5) {
			case 0 -> 73;
			case 1 -> 74;
			case 2 -> 118;
			case 3 -> 95;
			default -> 93;
			});
		decoded = new String(data).intern();
		switch (state) {
			case 0 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 2;
				key = "";
				state = 1;
				continue;
			}
			case 1 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 3;
				key = "";
				state = 2;
				continue;
			}
			case 2 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 4;
				key = "";
				state = 3;
				continue;
			}
			case 3 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 5;
				key = "";
				state = 4;
				continue;
			}
			case 4 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 6;
				key = "";
				state = 5;
				continue;
			}
			case 5 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 7;
				key = "";
				state = 6;
				continue;
			}
			case 6 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 8;
				key = "";
				state = 7;
				continue;
			}
			case 7 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 9;
				key = "";
				state = 8;
				continue;
			}
			case 8 -> {
				activeArray[activeIndex] = decoded;
				decodedStrings = targetArray;
			}
			default -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 1;
				key = "";
				state = 0;
				continue;
			}
		}
		break;
	}
}
}
