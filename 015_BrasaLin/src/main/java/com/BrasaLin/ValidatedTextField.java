/*
 * A vertical panel with one text field that is checked on every edit. The document listener
 * methods, reset and check all call validateName, which sets the status label's text and colour
 * and returns the verdict, so the label follows each keystroke and Validatable callers get the
 * same answer. The item and action listener methods and refresh do nothing.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.BasePanel2;
import com.Component2;
import com.ErrorLog;
import com.Orientation;
import com.TimeFormat;

public class ValidatedTextField extends BasePanel2
		implements ItemListener, ActionListener, Validatable, DocumentListener
{
	protected JTextField nameField = new JTextField(strings[4]);
	protected JLabel statusLabel = new JLabel("");
	protected Color warningColor = new Color(150, 150, 0);
	private static final String[] strings = new String[]{"", "", "", "", "", ""};
	
	public ValidatedTextField()
	{
		super(Orientation.Vertical, 3, null);
		
		try {
			
			// The field built by the initialiser is replaced by the one addTextField returns, so
			// the document listener must be attached after this assignment, not before.
			this.nameField = addTextField(strings[5], strings[3], null);
			
			this.nameField.getDocument().addDocumentListener(this);
			
			addSpacer(10);
			
			// Run once so the label shows the starting text's state before any edit.
			validateName();
		
		}
		catch (Exception ex)
		{
		
			ErrorLog.log(ex);
		
		}
	}

	public void reset()
	{
		try
		{
			validateName();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
	}

	@Override
	public void itemStateChanged(ItemEvent arg0)
	{
	}

	public Component2 getDetails()
	{
		return null;
	}

	@Override
	public boolean check()
	{
		return validateName();
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public void clearState()
	{
	}

	public boolean validateName()
	{
		try
		{
		
			boolean result = false;
			String txt = this.nameField.getText();
			this.statusLabel.setText("");
			int len = txt.length();
			// Text shorter than three characters fails before TimeFormat is consulted: "ab" gives
			// a red label and false.
			if (len < 3)
			{
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(strings[1]);
				return false;
			}
			// Longer text passes only if TimeFormat.matches accepts it with these two flags; the
			// label turns blue on success and red otherwise.
			if (TimeFormat.matches(txt, true, false))
			{
				result = true;
				this.statusLabel.setForeground(Color.blue);
				this.statusLabel.setText(String.format(strings[2]));
			}
			else
			{
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(strings[0]);
			}
		
			return result;
		
		}
		catch (Exception ex)
		{
		
			ErrorLog.log(ex);
		
		}
		// Any exception, such as from a null label, is logged and counts as invalid.
		return false;
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try
		{
			validateName();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try
		{
			validateName();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try
		{
			validateName();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
