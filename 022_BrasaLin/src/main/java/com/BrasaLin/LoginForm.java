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
			userField = createSubTextField(strings[0], "", null);
			LinearLayoutWidget row = createHorizontal(3, null, 0);
			row.addComponent(new JLabel(strings[1]), 0);
			passwordField = new JPasswordField();
			row.addComponent(passwordField, 10);
			row = createHorizontal(3, null, 0);
			row.addComponent(new JLabel(strings[2]), 0);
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

	private static final String[] strings;

	// decodes the XOR-masked text table
	static
	{
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int k = 0; k < encoded.length; k++)
		{
			char[] chars = encoded[k].toCharArray();
			for(int p = 0; p < chars.length; p++)
				chars[p] = (char) (chars[p] ^ (88 + p % 5));
			decoded[k] = new String(chars).intern();
		}
		strings = decoded;
	}
}
