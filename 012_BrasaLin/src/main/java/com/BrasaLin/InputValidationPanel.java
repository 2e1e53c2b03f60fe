/*
 * Vertical form panel with one text field, a status label and a check box. It reruns validateInput
 * on every text edit, check-box click, refresh and isInputValid call. validateInput first clears
 * target.value. Unless FeatureFlags.strictMode is set, it rejects text shorter than three
 * characters or not alphanumeric. It then adds a fixed prefix and asks CurveFactory whether the
 * result is recognized. Unrecognized text is stored at once. Recognized text is stored only while
 * the check box, shown just for recognized text, is ticked.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * Panel for entering text input from the user, checking it and showing the result in a status label.
 */
public class InputValidationPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Editable, DocumentListener
{
	private static final String[] strings;

	static
	{
		// Each character is XORed with a five-value repeating key
		String[] encoded = {"", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 121; break;
					case 1: key = 59; break;
					case 2: key = 56; break;
					case 3: key = 2; break;
					default: key = 24; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

	protected ModelParameters target;
	
	/**
	 * The constructor replaces this field with the one returned by createSubTextField, and only
	 * that one gets the document listener.
	 */
	protected JTextField inputField = new JTextField (strings[6]);
	protected JLabel statusLabel = new JLabel("");
	protected JCheckBox checkBox = new JCheckBox(strings[8]);

	/**
	 * Dark yellow, used for recognized text that was accepted with the check box ticked.
	 */
	protected Color okColor = new Color(150, 150, 0);	
	
	// Constructor
	public InputValidationPanel(ModelParameters targetFrom) 
	{
		super (Direction.Vertical, 3, null);
		
		try
		{
			// Setup the inputs
			target = targetFrom;
			
			inputField = createSubTextField (strings[7], strings[6], null);
			inputField.getDocument().addDocumentListener(this);
			addComponent (statusLabel, 0);
			
			addComponent (checkBox, 0);
			// Starting unticked means recognized text is rejected until the user ticks the box.
			checkBox.setSelected (false);
			checkBox.addActionListener (this);

			addStretch(10);
			
			// Initial Validation
			validateInput();
		}
		catch (Exception e) { ExceptionMonitor.add (e); }
	}

	@Override
	public void refresh()
	{
		try
		{
			validateInput();
		}
		catch (Exception e) { ExceptionMonitor.add (e); }
	}
	
	// Revalidate when the check box is toggled
	@Override
	public void actionPerformed (ActionEvent event)
	{
		try
		{
			if (event.getSource () == checkBox) validateInput();
		}
		catch (Exception e) { ExceptionMonitor.add (e); }
	}
	
	@Override
	public void itemStateChanged (ItemEvent event) {}

	@Override
	public GenericObjectListener getObjectListener() {return null;}
	
	@Override
	public boolean isInputValid() 
	{		
		// Delegates to validateInput, so asking for validity also rewrites target.value, the
		// status label and the check box visibility.
		return validateInput ();
	}
	
	@Override
	public void reset() 
	{
		try
		{
			// Only the mode is reset; the text field and target.value are left as they are.
			target.mode = AnisotropyType.Normal;
		}
		catch (Exception e) { ExceptionMonitor.add (e);}
	}
	
	@Override
	public void clear() {}

	// Checks the input text, stores it in the target when accepted and shows the result in the status label.
	public boolean validateInput ()
	{
		// With strictMode set, the length and alphanumeric checks are skipped. The method then
		// returns CurveFactory's verdict without storing a value or setting the label.
		boolean debug = FeatureFlags.strictMode;
		try
		{
			// Init
			target.value = "";
			String data = inputField.getText ();
			String token = data;
			
			statusLabel.setText ("");
			// t first holds the length, so "ab" gives 2 and is rejected just below unless
			// strictMode is set.
			int t = token.length();
			
			if (! debug && t < 3)
			{
				statusLabel.setForeground (Color.red);
				statusLabel.setText(strings[1]);
				return false;
			}
			// From here on t is 0 when the text is rejected
			if (! debug)
				t = Tools_Strings.isAlphaNumeric (token, true, false) ? 1 : 0;
			// In strict mode t is still the length here, so only empty text is rejected.
			if (t == 0)
			{
				statusLabel.setForeground (Color.red);
				statusLabel.setText(strings[5]);
				return false;
			}
			// The prefix is added before the CurveFactory check, so both the stored value and
			// every status message carry it.
			token = strings[4] + token;
			
			// Validate.
			boolean good = CurveFactory.isValid (token, true, true);
			// The check box appears only for recognized text, so the user can tick it only then.
			checkBox.setVisible (good);
			if (debug) return good;
			
			if (good)
			{
			    if (checkBox.isSelected()) // Recognized input is accepted only with the check box ticked
			    {
					target.value = token;
					
					statusLabel.setForeground (okColor);
					statusLabel.setText(String.format(strings[2], token));
					return true;			
			    }
			    else
			    {
					statusLabel.setForeground (Color.red);
					statusLabel.setText(String.format(strings[3], token));
					return false;	    	
			    }
			}
			else // Unrecognized input is still accepted
			{
				// The text is stored and shown in blue whatever the check box state.
				target.value = token;
				statusLabel.setForeground (Color.blue);
				statusLabel.setText(String.format(strings[0], token));
				return true;
			}
		}
		catch (Exception e) 
		{
			ExceptionMonitor.add (e);
			return false;
		}
	}
	
	// Revalidate whenever the input text changes
	@Override
	public void insertUpdate (DocumentEvent event)  
	{		
		// Document events fire on each insertion, so every keystroke reruns the full validation.
		try {validateInput();}
		catch (Exception e) { ExceptionMonitor.add (e);}

	}
	@Override
	public void removeUpdate (DocumentEvent event) 
	{
		try {validateInput();}
		catch (Exception e) { ExceptionMonitor.add (e);}
	}
	@Override
	public void changedUpdate (DocumentEvent event) 
	{
		try {validateInput();}
		catch (Exception e) { ExceptionMonitor.add (e);}
	}
}
