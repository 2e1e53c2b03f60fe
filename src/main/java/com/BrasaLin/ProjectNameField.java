package com.BrasaLin;

import com.SoldeBex.Project.ISeismicProject.ProjectType;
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

//! A text field with validation specifically for entering project names, along with labels for the full project path and error messages.
public class ProjectNameField extends GridLayoutWidget implements DocumentListener
{
	public ProjectType projectType;							//! The project type corresponding to this project name.
	protected boolean valid;								//! True if the entered name is valid, false otherwise.
	protected GenericObjectListener listeners = new GenericObjectListener();	//! Listeners to notify when the contents of the text field change.
	protected JTextField nameField = new JTextField("");	//! The text field.
	protected JLabel errorLabel = new JLabel("", SwingConstants.LEFT);	//! The label to display error messages in.
	protected JLabel pathLabel = new JLabel("", SwingConstants.LEFT);	//! The label for the full project path.


// Public Methods

	//! A project name text field.
	/*!
	 * \param titleSpan The number of grid squares wide the title is.
	 * \param projectType The project type corresponding to this project name.
	 */
	public ProjectNameField (int titleSpan, ProjectType projectType)
	{
		super (titleSpan, messages[2]);

		try
		{
			int gridy = 0;
			this.projectType = projectType;
			nameField.getDocument().addDocumentListener(this);

			addComponent(new JLabel(messages[4]), gridy, 1, 0.0, 10.0);  gridy ++;
			addComponent(new JLabel(messages[1]), gridy, 0, 0.0, 0.0);
			addComponent(nameField, gridy, 1, 0.0, 10.0);  gridy ++;
			addComponent(new JLabel(messages[3]), gridy, 0);
			addComponent(errorLabel, gridy, 1, 1.0, 10.0);  gridy ++;
			addComponent(new JLabel(messages[0]), gridy, 0, 0.0, 0.0);
			addComponent(pathLabel, gridy, 1, 1.0, 10.0);
			Tools_FontChanger.changeSizeOfFont(pathLabel, -2);
			gridy ++;

			valid = validateName();
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! Set the project name.
	/*!
	 * \param name The name.
	 */
	public void setNameAndValidate (String name)
	{
		try
		{
			nameField.setText(name);
			valid = validateName();
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! Get the listeners for the name text field.
	/*!
	 * \return a GenericObjectListener holding the listeners for the name text field.
	 */
	public GenericObjectListener getListeners()
	{
		return (listeners);
	}


	//! Get the name text.
	/*!
	 * \return The name text.
	 */
	public String getNameText()
	{
		return (nameField.getText());
	}


	//! Set the name text.
	/*!
	 * \param text The name text.
	 */
	public void setNameText (String text)
	{
		try  {  nameField.setText(text);  }
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! Validate the name of a project.
	/*!
	 * The following criteria are checked:
	 * - At least 3 characters long.
	 * - Only contains alphanumeric characters, underscores, and dashes.
	 * - Starts with a letter or number.
	 * - The base project directory exists.
	 * - The full file/folder path does not already exist.
	 * \return True if the name is valid, false otherwise.
	 */
	public boolean validateName()
	{
		boolean isValid;
		String projectPath;

		try
		{
			// Obtain the name field's text and clear the error message.
			String name = nameField.getText();
			errorLabel.setText("");

			// Check that the name is at least 3 characters long.
			if (name.length() < 3)
			{
				errorLabel.setForeground(Color.red);
				errorLabel.setText(messages[8]);
				return (false);
			}

			// Check if the name has only alphanumeric characters, underscores, and dashes.
			isValid = Tools_Strings.isAlphaNumeric(name, true, true, true);
			if (!isValid)
			{
				errorLabel.setForeground(Color.red);
				errorLabel.setText(messages[13]);
				return (false);
			}

			// Check that the name begins with a letter or number.
			isValid = Tools_Strings.startsWithLetterOrNumber(name);
			if (!isValid)
			{
				errorLabel.setForeground(Color.red);
				errorLabel.setText(messages[12]);
				return (false);
			}

			// Pick the right project path to work with.
			projectPath = "";
			if (projectType == ProjectType.Statics)
				projectPath = SharedApplicationData.staticsProjectPath();
			else if (projectType == ProjectType.AVO)
				projectPath = SharedApplicationData.avoProjectPath();
			else if (projectType == ProjectType.Velocity)
				projectPath = SharedApplicationData.velocityProjectPath();
			else if (projectType == ProjectType.Geometry)
				projectPath = SharedApplicationData.geometryProjectPath();
			else if (projectType == ProjectType.Residual)
				projectPath = SharedApplicationData.residualProjectPath();

			// Create the project's path and add it to the file name if it needs to be shown.
			String projectName = projectPath + "" + name;
			String namePathText = projectName;
			if (projectType == ProjectType.Statics)
				namePathText += messages[11];
			else if (projectType == ProjectType.Residual)
				namePathText += messages[5];
			pathLabel.setText(namePathText);

			// Check if the base path directory exists.
			isValid = Tools_FileSystem.exists_path(projectPath);
			if (!isValid)
			{
				errorLabel.setForeground(Color.red);
				errorLabel.setText(messages[10]);
				return (false);
			}

			// Check that the project path doesn't already exist.
			isValid = Tools_FileSystem.exists_path(projectName);
			if (isValid)
			{
				errorLabel.setForeground(Color.red);
				errorLabel.setText(messages[9]);
				return (false);
			}

			// Check that the displayed project path doesn't already exist.
			isValid = Tools_FileSystem.exists_path(namePathText);
			if (isValid)
			{
				errorLabel.setForeground(Color.red);
				errorLabel.setText(messages[9]);
				return (false);
			}

			// The name is valid.
			errorLabel.setForeground(Color.blue);
			errorLabel.setText(messages[7]);
			return (true);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			errorLabel.setText(messages[6]);
		}

		return (false);
	}


	//! DocumentListener insertUpdate method.
	/*!
	 * Validates the name when the contents of the name text field change.
	 * \param de The DocumentEvent.
	 */
	@Override
	public void insertUpdate (DocumentEvent de)
	{
		try
		{
			valid = validateName();
			listeners.broadcast(this, null);
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! DocumentListener removeUpdate method.
	/*!
	 * Validates the name when the contents of the name text field change.
	 * \param de The DocumentEvent.
	 */
	@Override
	public void removeUpdate (DocumentEvent de)
	{
		try
		{
			valid = validateName();
			listeners.broadcast(this, null);
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! DocumentListener changedUpdate method.
	/*!
	 * Validates the name when the contents of the name text field change.
	 * \param de The DocumentEvent.
	 */
	@Override
	public void changedUpdate (DocumentEvent de)
	{
		try
		{
			valid = validateName();
			listeners.broadcast(this, null);
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! Disables the name text field.
	public void disableInput()
	{
		try
		{
			nameField.setEnabled(false);
			setEnabled(false);
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! Enables the name text field.
	public void enableInput()
	{
		try
		{
			nameField.setEnabled(true);
			setEnabled(true);
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! Check if the name is valid.
	/*!
	 * \return True if the name is valid.
	 */
	public boolean isNameValid()
	{
		return (valid);
	}


// Private static final variables

	private static final String messages[] = new String[14];

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i ++)
			messages[i] = decode(encoded[i]);
	}


	//! Decodes an encoded string by XORing each character with a repeating five-value key.
	private static String decode (String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i ++)
		{
			int key;
			switch (i % 5)
			{
				case 0:  key = 36;  break;
				case 1:  key = 118;  break;
				case 2:  key = 111;  break;
				case 3:  key = 61;  break;
				default:  key = 80;  break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return (new String(chars).intern());
	}

}
