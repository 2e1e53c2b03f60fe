/*
 * Login panel that gathers a user name, password and source id before a survey session is used.
 * isRunning checks the form, writes to the red status label on failure and returns whether
 * XtParadigmSurvey.login succeeded. start copies the form into the shared Survey, storing the
 * password in description. It fetches a new paradigm survey only when the name, password or source
 * id differ or no survey exists yet. stop clears the status label, while reset, getListener and
 * the action handler do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosInterface;
import com.BrasaLin.Echos.EchosSettings;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class ConnectionCheckPanel extends LinearLayoutWidget implements Controllable, ActionListener, GenericObjectListener.Listener
{
	protected Survey session;
	protected LoginForm loginForm;	
	protected JLabel statusLabel;

	public ConnectionCheckPanel(Survey session)
	{
		super(Direction.Vertical, 3, null);
		try
		{
			this.session = session;
			loginForm = new LoginForm();		
			statusLabel = new JLabel();
			addComponent(loginForm, 0);
			addComponent(statusLabel, 0);
			statusLabel.setForeground(Color.red);
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}		
	}
	
	@Override
	public void start()
	{
		try
		{
			boolean reload = false;

			// every comparison is evaluated, even once a reload is already needed
			reload = !session.name.equals(loginForm.getUserName()) || reload;
			reload = !session.description.equals(loginForm.getPassword()) || reload;
			reload = session.sourceId != loginForm.getSourceId() || reload;
			// A missing paradigmSurvey forces a reload even when the form matches the session.
			reload = reload || session.paradigmSurvey == null;

			if(reload)
			{
				session.name = loginForm.getUserName();
				session.description= loginForm.getPassword();
				session.sourceId = loginForm.getSourceId();
				session.paradigmSurvey = EchosInterface.getSurvey(session.name, session.description, session.sourceId);	
				// selectedIds is reset to null because they belonged to the survey that was just
				// replaced.
				session.selectedIds = null;
			}
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	
	@Override
	public void stop() 
	{
		statusLabel.setText("");
	}

	@Override
	public boolean isRunning() {
		try
		{
			// Cleared first so that a successful login leaves no message from an earlier failed
			// attempt.
			statusLabel.setText("");

			String name = loginForm.getUserName();
			String password = loginForm.getPassword();
			
			// An empty name fails at once, without any login call.
			if(name.length() == 0)
			{
				statusLabel.setText(strings[1]);
				return false;
			}
			
			String effectivePassword = password;
			// A blank password is replaced by the EchosSettings default only for the login call.
			// The combined string below still uses the raw password, so name "ab" with an empty
			// password gives "ab".
			if(password.length() == 0)
				effectivePassword = EchosSettings.getDefaultPassword();
		
			String combined = name + password;

			boolean success = XtParadigmSurvey.login(combined, effectivePassword);
			if(success)
				return true; 
			
			statusLabel.setText(strings[2] + name);
			return false;
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}		
		// This line is reached only after a caught exception, so a failure inside login counts as
		// not running.
		return false;
	}

	@Override
	public void reset() 
	{
	}

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try
		{
			handleGenericObjectListener(null, null);
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}		
	}

	public void handleGenericObjectListener(Object source, Object data) 
	{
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
			{
				int c;
				switch(p % 5)
				{
				case 0: c = 88; break;
				case 1: c = 14; break;
				case 2: c = 64; break;
				case 3: c = 3; break;
				default: c = 79; break;
				}
				chars[p] = (char) (chars[p] ^ c);
			}
			decoded[k] = new String(chars).intern();
		}
		strings = decoded;
	}
}
