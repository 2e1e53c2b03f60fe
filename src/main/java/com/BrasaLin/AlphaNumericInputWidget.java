/*
 * Lets the user enter a name, checks it on each edit, checkbox click and refresh, and writes the
 * accepted column name into the shared LayerModel as layerColumn. validateInput does all the
 * checking: it clears layerColumn, tests the text, prefixes it with strings[4], asks
 * CodeValidator.check about the result, shows a coloured message, and sets layerColumn only when
 * the input is accepted. When ExceptionMonitor.a is nonzero a shorter path runs that only refuses
 * empty text and never sets layerColumn. reset puts the model's filterMode back to Normal.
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

/**********************************************************************
 * AlphaNumericInputWidget
 *    AlphaNumericInputWidget(ConfigData state)
 *       refresh()
 *       actionPerformed(ActionEvent event)
 *       itemStateChanged(ItemEvent event)
 *       getListener()
 *       isInputValid()
 *       reset()
 *       clear()
 *       validateInput()
 *
 ********************************************************************/
public class AlphaNumericInputWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, DocumentListener
{
	/**
	 * Model this widget writes layerColumn into and reset writes filterMode into; if it is null,
	 * every validateInput call ends in ExceptionMonitor and returns false.
	 */
	protected LayerModel state;
	protected JTextField textField;
	protected JLabel messageLabel;
	/**
	 * Shown only while CodeValidator accepts the prefixed name, which is then accepted only once
	 * the box is ticked.
	 */
	protected JCheckBox checkBox;
	protected Color okColor;
	/**
	 * Label and message texts, built by the static block when the class loads, so they are ready
	 * before any constructor runs.
	 */
	private static final String[] strings;

	/******************************************************************
	 * AlphaNumericInputWidget Method
	 ******************************************************************/
	public AlphaNumericInputWidget(LayerModel internalState)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		this.textField = new JTextField(AlphaNumericInputWidget.strings[1]);
		this.messageLabel = new JLabel("");
		this.checkBox = new JCheckBox(AlphaNumericInputWidget.strings[0]);
		this.okColor = new Color(150, 150, 0);

		try
		{
			this.state = internalState;
			// The field createSubTextField returns replaces the one made above, and it is the one
			// listened to and validated.
			this.textField = this.createSubTextField(AlphaNumericInputWidget.strings[2], AlphaNumericInputWidget.strings[1], null);
			this.textField.getDocument().addDocumentListener(this);
			this.addComponent(this.messageLabel, 0);
			this.addComponent(this.checkBox, 0);
			this.checkBox.setSelected(false);
			// Box clicks reach actionPerformed, which revalidates because acceptance of a checked
			// name depends on the box.
			this.checkBox.addActionListener(this);
			this.addStretch(10);
			// Validating here sets the message, the box's visibility and layerColumn for the
			// initial text.
			this.validateInput();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/******************************************************************
	 * refresh Method
	 ******************************************************************/
	@Override
	public void refresh()
	{
		try
		{
			this.validateInput();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/******************************************************************
	 * actionPerformed Method
	 ******************************************************************/
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == this.checkBox)
			{
				this.validateInput();
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/******************************************************************
	 * itemStateChanged Method
	 ******************************************************************/
	@Override
	public void itemStateChanged(ItemEvent event)
	{
	}

	/******************************************************************
	 * getListener Method
	 ******************************************************************/
	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}

	/******************************************************************
	 * isInputValid Method
	 ******************************************************************/
	public boolean isInputValid()
	{
		// Not a plain query: each call rewrites layerColumn, the message and the box's visibility.
		return this.validateInput();
	}

	/******************************************************************
	 * reset Method
	 ******************************************************************/
	@Override
	public void reset()
	{
		try
		{
			this.state.filterMode = AnisotropyMode.Normal;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/******************************************************************
	 * writeEntries Method
	 ******************************************************************/
	@Override
	public void writeEntries()
	{
	}

	/******************************************************************
	 * validateInput Method
	 ******************************************************************/
	public boolean validateInput()
	{
		boolean flag = ExceptionMonitor.a != 0;
		boolean valid = true;
		try
		{
			// Cleared first so that any early return leaves no name from an earlier input.
			this.state.layerColumn = "";
			final String value = this.textField.getText();
			messageLabel.setText("");
			// With ExceptionMonitor.a nonzero, only empty text is refused; with it zero, text
			// needs three or more characters and must pass Tools_Strings.isAlphaNumeric(value,
			// true, false). Example: with zero, ab is refused with strings[5], while abc goes on
			// to the alphanumeric test.
			if (flag)
			{
				if (value.length() == 0)
				{
					this.messageLabel.setForeground(Color.red);
					this.messageLabel.setText(AlphaNumericInputWidget.strings[3]);
					return false;
				}
			}
			else
			{
				if (value.length() < 3)
				{
					this.messageLabel.setForeground(Color.red);
					this.messageLabel.setText(AlphaNumericInputWidget.strings[5]);
					return false;
				}
				// valid is still true here, so this branch runs when isAlphaNumeric returns false.
				if (valid != Tools_Strings.isAlphaNumeric(value, true, false))
				{
					this.messageLabel.setForeground(Color.red);
					this.messageLabel.setText(AlphaNumericInputWidget.strings[3]);
					return false;
				}
			}

			String name = AlphaNumericInputWidget.strings[4] + value;
			valid = CodeValidator.check(name, true, true);
			checkBox.setVisible(valid);
			// In the nonzero mode the check's result is returned as it stands and layerColumn
			// stays empty.
			if (flag)
			{
				return valid;
			}
			// Three outcomes: the check passes and the box is ticked, so the name is stored and
			// shown in okColor; it passes with the box clear, so it is refused in red; or it
			// fails, so the name is stored and accepted in blue. Example: abc that the check
			// rejects sets layerColumn to strings[4] followed by abc and returns true.
			if (valid)
			{
				if (checkBox.isSelected())
				{
					this.state.layerColumn = name;
					this.messageLabel.setForeground(this.okColor);
					this.messageLabel.setText(String.format(AlphaNumericInputWidget.strings[8], name));
				}
				else
				{
					this.messageLabel.setForeground(Color.red);
					this.messageLabel.setText(String.format(AlphaNumericInputWidget.strings[6], name));
					valid = false;
				}
			}
			else
			{
				this.state.layerColumn = name;
				this.messageLabel.setForeground(Color.blue);
				this.messageLabel.setText(String.format(AlphaNumericInputWidget.strings[7], name));
				valid = true;
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
		return valid;
	}

	/******************************************************************
	 * insertUpdate Method
	 ******************************************************************/
	@Override
	public void insertUpdate(DocumentEvent event)
	{
		// Each edit revalidates, so layerColumn follows the text as it is typed.
		try
		{
			this.validateInput();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/******************************************************************
	 * removeUpdate Method
	 ******************************************************************/
	@Override
	public void removeUpdate(DocumentEvent event)
	{
		try
		{
			this.validateInput();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/******************************************************************
	 * changedUpdate Method
	 ******************************************************************/
	@Override
	public void changedUpdate(DocumentEvent event)
	{
		try
		{
			this.validateInput();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/******************************************************************
	 * startStaticBuildStrings
	 ******************************************************************/
	static
	{
		// Builds each of the nine entries by XORing every char with one of five key chars, picked
		// by its position modulo 5, and interns the result.
		String s = "";
		String[] array = new String[8 + 1];
		int n = 0;
		do
		{
			final char[] charArray = s.toCharArray();
			for (int length = charArray.length, i = 0; i < length; ++i)
			{
				switch (i % 5)
				{
					case 0:
						charArray[i] ^= '0';
						break;
					case 1:
						charArray[i] ^= '~';
						break;
					case 2:
						charArray[i] ^= 'G';
						break;
					case 3:
						charArray[i] ^= 'Y';
						break;
					default:
						charArray[i] ^= 'p';
						break;
				}
			}
			array[n] = new String(charArray).intern();
			s = "";
			++n;
		}
		while (n < array.length);
		strings = array;
	}
}
