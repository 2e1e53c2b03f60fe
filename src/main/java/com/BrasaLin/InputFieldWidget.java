/*
 * Builds a vertical input panel whose text field, message label and confirmation check box decide
 * the model's layerColumn. Every text edit, check-box click, reset and isActive call reruns
 * validateInput. That method first clears layerColumn, then sets it to the prefixed text only when
 * the input is accepted, colouring the label to show the outcome. Display strings come from a
 * static table built by decode when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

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

public class InputFieldWidget extends LinearLayoutWidget implements ItemListener, ActionListener, ProcessControl, DocumentListener
{
	// MEMBERS
	protected JTextField textField = new JTextField(strings[2]);
	protected JLabel messageLabel = new JLabel("");
	protected JCheckBox checkBox = new JCheckBox(strings[0]);
	protected LayerModel model;
	protected Color highlightColor = new Color(150, 150, 0);

	// CONSTRUCTOR
	public InputFieldWidget(LayerModel calculator)
	{
		super(Direction.Vertical, 3, null);

		try
		{
			model = calculator;

			// text input field
			textField = createSubTextField(strings[1], strings[2], null);
			// Listening to the document makes each insertion or removal revalidate, keeping
			// layerColumn in step with the typed text.
			textField.getDocument().addDocumentListener(this);

			// message label
			addComponent(messageLabel, 0);

			// check box 
			addComponent(checkBox, 0);
			checkBox.setSelected(false);
			checkBox.addActionListener(this);

			// filler to pad out the bottom
			final int stretch = 10;
			addStretch(stretch);

			// validate the initial input
			validateInput();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override // ProcessControl
	public void reset()
	{
		try
		{
			validateInput();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == checkBox) validateInput();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	// not used
	@Override
	public void itemStateChanged(ItemEvent event) { /* not used */ }

	// INTERFACE METHODS
	@Override // ProcessControl
	public GenericObjectListener getListener() { return null; }

	@Override // ProcessControl
	public boolean isActive() { return validateInput(); }

	@Override // ProcessControl
	public void start() 
	{ 
		try
		{
			model.filterMode = AnisotropyMode.Normal;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override // ProcessControl
	public void stop() { /* not used */ }

	public boolean validateInput()
	{
		// The value is read once, so a change made during the call takes effect only on the next
		// validation.
		int mode = ExceptionMonitor.a;
		
		try
		{
			// Cleared first so every rejecting path, including one that ends in an exception,
			// leaves no stale column behind.
			model.layerColumn = "";

			final String text = textField.getText();
			messageLabel.setText("");
			
			int length = text.length();
			
			if (mode == 0)
			{
				if (length < 3)
				{
					messageLabel.setForeground(Color.red);
					messageLabel.setText(strings[8]);
					return false;
				}
				// length is reused as a flag, 1 when the text is alphanumeric and 0 otherwise, so
				// the next test rejects non-alphanumeric text; for example "abc" becomes 1, while
				// "ab" already failed the length test above.
				length = Tools_Strings.isAlphaNumeric(text, true, false) ? 1 : 0;
			}

			// When mode is nonzero, length still holds the raw text length, so only empty text is
			// rejected here.
			if (length == 0)
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[5]);
				return false;
			}

			String candidate = strings[6] + text;

			// the check box is only offered when the check passes
			boolean result = CodeValidator.check(candidate, true, true);
			checkBox.setVisible(result);

			// For a nonzero mode the result is returned without setting layerColumn or the label.
			if (mode != 0) return result;
			
			// Input that passes CodeValidator is accepted only after the user ticks the
			// now-visible check box, while input that fails it is accepted at once.
			if (result)
			{
				boolean isCheckboxSelected = checkBox.isSelected();
				if (isCheckboxSelected)
				{
					model.layerColumn = candidate;
					messageLabel.setForeground(highlightColor);
					messageLabel.setText(String.format(strings[4], candidate));
					return true;
				}
				messageLabel.setForeground(Color.red);
				messageLabel.setText(String.format(strings[7], candidate));
				return false;
			}

			model.layerColumn = candidate;
			messageLabel.setForeground(Color.blue);
			messageLabel.setText(String.format(strings[3], candidate));
			return true;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
		// Reached only after an exception has been recorded.
		return false;
	}

	@Override
	public void insertUpdate(DocumentEvent event)
	{
		try
		{
			validateInput();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void removeUpdate(DocumentEvent event)
	{
		try
		{
			validateInput();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void changedUpdate(DocumentEvent event)
	{
		try
		{
			validateInput();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	// DATA
	private static final String[] strings = new String[] 
	{
		decode(""), // 0
		decode(""), // 1
		decode(""), // 2
		decode(""), // 3
		decode(""), // 4
		decode(""), // 5
		decode(""), // 6
		decode(""), // 7
		decode(""), // 8
	};

	// strings are stored XOR-encoded with a repeating five-value pattern
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		// The mask cycles with position: characters 0, 5 and 10 use the first value, characters 1,
		// 6 and 11 the second, and so on. XOR with the same mask twice restores the character.
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// intern returns the shared pooled instance of the decoded text.
		return new String(chars).intern();
	}
}
