/*
 * Checks a name typed into a text field against the home directory on every edit. The widget
 * listens to its own document, and each insert, remove or change event runs validatePath and then
 * broadcasts to the subscribers reachable through getListener. validatePath writes its verdict
 * into errorLabel, red for a rejection and blue for acceptance, and shows the joined path in
 * resolvedLabel. The static checkMode selects which rule set applies. The constructor runs one
 * validation so the labels match the empty starting field.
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

public class PathEntryWidget extends GridLayoutWidget implements DocumentListener 
{
	protected GenericObjectListener changeListeners = new GenericObjectListener();
	
	protected JTextField pathField = new JTextField("");
	protected JLabel errorLabel = new JLabel("", SwingConstants.LEFT);
	protected JLabel resolvedLabel = new JLabel("", SwingConstants.LEFT);
	
	public static int checkMode;
	
	public PathEntryWidget(int border)
	{
		super(border, strings[6]);
		try
		{
			pathField.getDocument().addDocumentListener(this);
			
			int row=0;
			addComponent((new JLabel(strings[8])), row, 0, 0.0, 0.0);
			addComponent(pathField, row, 1, 0.0, 10.0);
			row++;
			
			addComponent((new JLabel(strings[9])), row, 0);
			addComponent(errorLabel, row, 1, 1.0, 10.0);
			row++;
			
			addComponent((new JLabel(strings[7])), row, 0, 0.0, 0.0);
			addComponent(resolvedLabel, row, 1, 1.0, 10.0);
			Tools_FontChanger.changeSizeOfFont(resolvedLabel, -2);
			row++;
			
			validatePath();
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		
	}
	
	public GenericObjectListener getListener() { return changeListeners; }

	
	public String getPath()
	{
		return pathField.getText();
	}
	
	
	public boolean validatePath()
	{
		// checkMode is read once per call, so the branch below and the test after the catch use
		// the same value.
		int mode = PathEntryWidget.checkMode;
		if (true)
		{
			try
			{
				String path = pathField.getText();
				// The message is cleared first, so a stale message from an earlier edit never
				// survives a new check.
				errorLabel.setText("");
				int pathLength = path.length();
				// Mode 0 runs its checks in order and stops at the first failure: length of at
				// least 3, the alphanumeric test, no leading digit, and a target that does not
				// already exist. For example, "ab" fails on length, and "1abc" passes length but,
				// if it is alphanumeric, fails the leading-digit check.
				if (mode == 0)
				{
					if (pathLength < 3)
					{
						errorLabel.setForeground(Color.red);
						errorLabel.setText(strings[3]);
						return false;
					}
					
					boolean alphaNum;
					if (true)
					{				
						alphaNum = Tools_Strings.isAlphaNumeric(path, true, false);
					}
					if (true)
					{
						if (alphaNum == false)
						{
							errorLabel.setForeground(Color.red);
							errorLabel.setText(strings[5]);
							return false;
						}
					}
					
					if (true)
					{
						if (Tools_Strings.startsWithNumber(path))
						{
							errorLabel.setForeground(Color.red);
							errorLabel.setText(strings[0]);
							return false;
						}
					}
					
					String base;
					if (true)
					{
						base = SharedApplicationData.singleton().homeDirectory();
					}
					
					// The name is appended directly to homeDirectory with nothing in between, so
					// any separator must already be part of the home directory string.
					// resolvedLabel shows this joined path even when the existence check then
					// rejects it.
					String full = base + "" + path;
					resolvedLabel.setText(full);
					
					boolean exists;
					if (true)
					{
						exists = Tools_FileSystem.exists_path(full);
					}
					if (true)
					{
						// A path that already exists is rejected. A missing path is the only case
						// in which mode 0 returns true.
						if (exists)
						{
							errorLabel.setForeground(Color.red);
							errorLabel.setText(strings[4]);
							return false;
						}
						
						errorLabel.setForeground(Color.blue);
						errorLabel.setText(strings[1]);
						return true;
					}
				}
				else
				{
					// Non-zero check mode: a non-empty name is rejected, otherwise the result is whether the base path exists
					if (pathLength != 0)
					{
						errorLabel.setForeground(Color.red);
						errorLabel.setText(strings[0]);
						return false;
					}
					// With the name empty, as required above, this resolves to the home directory
					// itself.
					String full = SharedApplicationData.singleton().homeDirectory() + "" + path;
					resolvedLabel.setText(full);
					return Tools_FileSystem.exists_path(full);
				}
			}
			catch (Exception ex)
			{
				// After an exception, strings[2] becomes the message while the foreground keeps
				// its last color, and the method falls through to return false.
				ExceptionMonitor.add(ex);
				errorLabel.setText(strings[2]);
			}
			// This line is reached only after an exception, because every other path returns
			// earlier. In a non-zero mode it flips Application.debugFlag, which the
			// WorkerActionBase constructor reads.
			if (mode != 0) Application.debugFlag = ! Application.debugFlag;
		}
		return false;
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) 
	{
		try
		{
			// Validation runs before the broadcast, so listeners that respond by reading the path
			// or the labels see the updated state.
			validatePath();
			changeListeners.broadcast(this, null);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	@Override
	public void removeUpdate(DocumentEvent e) 
	{
		try
		{
			validatePath();
			changeListeners.broadcast(this, null);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	@Override
	public void changedUpdate(DocumentEvent e) 
	{
		try
		{
			validatePath();
			changeListeners.broadcast(this, null);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		
	}
	private static final String[] strings;
	
	static
	{
		String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			strings[index] = decode(encoded[index]);
		}
	}
	
	// Undoes the XOR masking of the string table
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++)
		{
			int mask;
			switch (pos % 5)
			{
				case 0: mask = 56; break;
				case 1: mask = 116; break;
				case 2: mask = 121; break;
				case 3: mask = 65; break;
				default: mask = 91; break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}
}
