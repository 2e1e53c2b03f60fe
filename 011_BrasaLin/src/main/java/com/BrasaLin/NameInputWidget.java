/*
 * Edits a name in a Swing form and checks it on every text edit and check-box click, writing an
 * accepted, prefixed name into the shared FormModel. validateInput holds all the checks: it clears
 * model.name, rejects names shorter than three characters or failing the alphanumeric test, and
 * when DebugTool.exists reports true it accepts the name only with the check box selected. The
 * label shows each result in red, okColor or blue. Exceptions from every handler go to
 * ExceptionMonitor and do not propagate.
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

public class NameInputWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, DocumentListener
{
	protected FormModel model = null;

	/**
	 * The static block fills messages when the class is initialized, before any instance
	 * initializer runs, so indexing it here works even though it is declared further down.
	 */
	protected JTextField nameField = new JTextField(messages[6]);

	protected JLabel label = new JLabel("");

	protected JCheckBox checkBox = new JCheckBox(messages[7]);

	protected Color okColor = new Color(150, 150, 0);

	public NameInputWidget(FormModel formModel)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try
		{
			model = formModel;

			// Replaces the field created above with one built into the layout, and the document
			// listener must be attached to this replacement for edits to trigger validation.
			nameField = createSubTextField(messages[8], messages[6], null);
			nameField.getDocument().addDocumentListener(this);
			addComponent(label, 0);

			addComponent(checkBox, 0);
			checkBox.setSelected(false);
			checkBox.addActionListener(this);

			addStretch(10);
			// Runs once so the label and model.name match the initial text before any edit.
			validateInput();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void reset()
	{
		try
		{
			validateInput();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == checkBox)
			{
				validateInput();
			}

		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
	}

	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}

	@Override
	public boolean isInputValid()
	{
		// Validates again instead of reading a stored flag, so this call also rewrites the label,
		// the check box's visibility and model.name.
		return validateInput();
	}

	@Override
	public void refresh()
	{
		try
		{
			// Only resets the model's smoothing mode and does not validate the name again.
			model.mode = SmoothingMode.Normal;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void writeEntries()
	{
	}

	public boolean validateInput()
	{
		try
		{
			// Cleared first, so every rejecting path, including an exception, leaves model.name
			// empty, and only the two accepting branches set it.
			model.name = "";
			String dataSourceName = nameField.getText();
			label.setText("");
			// Example: "ab" has length 2 and is rejected here, before the character check.
			if (dataSourceName.length() < 3)
			{
				label.setForeground(Color.red);
				label.setText(messages[3]);
				return false;
			}
			if (!Tools_Strings.isAlphaNumeric(dataSourceName, true, false))
			{
				label.setForeground(Color.red);
				label.setText(messages[1]);
				return false;
			}

			String fullName = messages[4] + dataSourceName;
			boolean isNameValid = DebugTool.exists(fullName, true, true);
			// The check box is shown only when exists reports true, which is the only case where
			// its state matters.
			checkBox.setVisible(isNameValid);

			if (isNameValid)
			{
				// An existing name is accepted only when the check box is selected.
				if (checkBox.isSelected())
				{
					model.name = fullName;
					label.setForeground(okColor);
					label.setText(String.format(messages[0], fullName));
					return true;
				}

				label.setForeground(Color.red);
				label.setText(String.format(messages[2], fullName));
				return false;
			}

			// When exists reports false, the name is accepted whatever the check box holds.
			model.name = fullName;
			label.setForeground(Color.blue);
			label.setText(String.format(messages[5], fullName));
			return true;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		return false;
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try
		{
			// Runs for each insertion, so the label and model.name follow the text keystroke by
			// keystroke.
			validateInput();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try
		{
			validateInput();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	// Plain text components don't fire these events
	public void changedUpdate(DocumentEvent e)
	{
		try
		{
			validateInput();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] messages;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			messages[i] = decode(encoded[i]);
		}
	}

	// Restores the obfuscated string constants.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 7;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 7;
					break;
				default:
					key = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
