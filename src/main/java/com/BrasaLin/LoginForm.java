package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The Echos sign-in form of ConnectionCheckPanel: the user's name, the password and the number of the
 * source (the read option the survey is opened with), as the panel reads them to sign in and open the survey.
 * Its labels are left empty, as every label of the program is (the code hides its texts).
 */
public class LoginForm extends LinearLayoutWidget
{
	protected JTextField userField;
	protected JPasswordField passwordField;
	protected JSpinner sourceSpinner;

	public LoginForm()
	{
		super(Direction.Vertical, 3, null);
		try
		{
			userField = createSubTextField("", "", null);
			LinearLayoutWidget row = createHorizontal(3, null, 0);
			row.addComponent(new JLabel(""), 0);
			passwordField = new JPasswordField();
			row.addComponent(passwordField, 10);
			row = createHorizontal(3, null, 0);
			row.addComponent(new JLabel(""), 0);
			sourceSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
			row.addComponent(sourceSpinner, 10);
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}

	public String getUserName()
	{
		return userField.getText().trim();
	}

	public String getPassword()
	{
		return new String(passwordField.getPassword());
	}

	public int getSourceId()
	{
		return ((Number) sourceSpinner.getValue()).intValue();
	}
}
