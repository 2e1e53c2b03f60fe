/*
 * Edits a SurveyEntry through a SurveyPanel and shows validation errors in a red label beneath it.
 * validateInput checks that both the name and the description are filled and that their
 * concatenation passes XtParadigmSurvey.isValid against SurveyDefaults.defaultValue(), and it
 * writes a message on failure. writeEntries copies the panel's selections into the model and
 * reloads its survey through EchosLoader only when something changed. refresh clears the message,
 * and the other listener methods do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;
import com.BrasaLin.Echos.SurveyDefaults;
import com.BrasaLin.Echos.EchosLoader;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class ValidatedFormWidget extends LinearLayoutWidget implements
										Refreshable, ActionListener, GenericObjectListener.Listener
{
	protected SurveyPanel inputPanel;
	
	protected JLabel messageLabel;
	
	protected SurveyEntry model;
	
	public ValidatedFormWidget(SurveyEntry model)
	{
		super(Direction.Vertical, 3, null);

		try
		{	
			this.model = model;
			
			inputPanel = new SurveyPanel();
			messageLabel = new JLabel();
			
			addComponent(inputPanel, 0);
			addComponent(messageLabel, 0);
			
			messageLabel.setForeground(Color.red);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
	
	/**
	 * Copies the inputs into the model and reloads the survey when an input
	 * changed or no survey is loaded yet.
	 */
	@Override
	public void writeEntries()
	{
		try
		{
			// The flag n records whether the label, description or index differ from the panel, or
			// whether no survey is loaded; model.label and model.description must be non-null, or
			// equals throws and the exception is reported.
			boolean n = false;
			
			if
			(
					(model.label.equals(inputPanel.getSelectedName())) == false
			)
				n = true;
			if
			(
					(model.description.equals(inputPanel.getSelectedDescription()) == false)
			)
				n = true;
			
			if
			(
					(model.index != inputPanel.getSelectedNumber())
			)
				n = true;
			
			if (model.survey == null)
				n = true;
			
			if (n)
			{					
				model.label = inputPanel.getSelectedName();
				model.description = inputPanel.getSelectedDescription();
				model.index = inputPanel.getSelectedNumber();
				model.survey = EchosLoader.loadSurvey(model.label, model.description, model.index);
				// Resetting indices together with every reload keeps this method from leaving
				// indices from before the reload next to the new survey.
				model.indices = null;
			}
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
	
	@Override
	public void refresh()
	{
		messageLabel.setText("");
	} 
	
	@Override
	public boolean validateInput()
	{
		try
		{
			messageLabel.setText("");
			
			// The local description receives the selected name and the local name receives the
			// selected description, so userName below starts with the selected name.
			String description = inputPanel.getSelectedName();
			String name = inputPanel.getSelectedDescription();
			
			if (description.length() == 0 || name.length() == 0)
			{
				messageLabel.setText(strings[0]);
				return false;
			}
			
			String expectedName = SurveyDefaults.defaultValue();
			
			String userName = description + "" + name;
			
			boolean isValid = XtParadigmSurvey.isValid(userName, expectedName);
			
			if (isValid)
				return true;
			
			messageLabel.setText(strings[2] + userName +
											strings[1] + expectedName + "");
			return false;
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
		
		// If validation throws, the exception is reported and the input is accepted rather than
		// rejected.
		return true;
	}
	
	@Override
	public void reset() {}
	
	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// This forwards to handleGenericObjectListener with null arguments; that method's body
			// is empty, so the action has no further effect.
			handleGenericObjectListener(null, null);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
	
	public void handleGenericObjectListener(Object source, Object argument) {}
	
	private static final String[] strings =
	{
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * Reverses the XOR masking applied to the string constants.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 122;
					break;
				default:
					mask = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
