/*
 * Validates a column name typed into a text field and, when it passes, stores it with a fixed
 * prefix in the shared VelocityProfile. Every text edit, each click on the confirmation box,
 * refresh and isValid route through checkInput. checkInput rebuilds the status label's text and
 * colour on every run. Names that ModelWindow.isValidName accepts are stored only once the
 * confirmation box is ticked; names it rejects are stored straight away.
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

public class ValidatedInputWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Editable, DocumentListener 
{
	/**
	 * Shared profile: checkInput writes its layerColumnName and resetState writes its anisotropy.
	 */
	protected VelocityProfile state;


	
	protected JTextField inputField = new JTextField(messages[0]);
	protected JLabel statusLabel = new JLabel("");

	protected JCheckBox confirmBox = new JCheckBox(messages[1]);
	
	protected Color okColor = new Color(150, 150, 0);
	
	public ValidatedInputWidget(final VelocityProfile state)
	{
		super(Direction.Vertical, 3, null);

		try
		{
			this.state = state;
			
			// The document listener is attached to the field returned here, so each edit of that
			// field triggers checkInput.
			this.inputField = this.createSubTextField(messages[2], messages[0], null);
			this.inputField.getDocument().addDocumentListener(this);
			
			this.addComponent(this.statusLabel, 0);
			
			this.addComponent(this.confirmBox, 0);
			this.confirmBox.setSelected(false);
			this.confirmBox.addActionListener(this);
			
			this.addStretch(10);
			
			// Runs once at construction so the label and box match the initial text before any
			// edit.
			this.checkInput();
		}
		catch(final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void refresh()
	{
		try
		{
			this.checkInput();
		}
		catch(final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
    public void actionPerformed(ActionEvent e)
    {
		try
		{
			// Only clicks on confirmBox re-run the check; the box's tick state decides whether an
			// isValidName-accepted name is stored.
			if (e.getSource() == this.confirmBox)
			{
				this.checkInput();
			}
		}
		catch(final Exception ex)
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
	public boolean isValid() 
	{
		// Not a pure query: re-running the check also rewrites the label and the profile's column
		// name.
		return this.checkInput();
	}

	@Override
	public void resetState() 
	{
		try
		{
			this.state.anisotropy = AnisotropyType.Normal;
		}
		catch(final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void release() 
	{
		
	}
	
	public boolean checkInput()
	{
		boolean result = false;
		
		try
		{
			// Cleared first, so every rejecting path leaves the profile with an empty name.
			this.state.layerColumnName = "";

			String columnName = this.inputField.getText();
			
			this.statusLabel.setText("");
			
			// For example, typing "ab" (length 2) shows messages[6] in red and returns false;
			// confirmBox visibility is left as it was.
			if ((columnName.length() < 3))
			{
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(messages[6]);
			}
			else if (!Tools_Strings.isAlphaNumeric(columnName, true, false))
			{
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(messages[3]);
			}
			else // Valid format
			{
				// The prefix is added only after the length and character checks, so those apply
				// to the typed text alone.
				columnName = messages[8] + columnName; // Prepend the common name start.
				
				boolean valid = ModelWindow.isValidName(columnName, true, true);
				
				
				// The box is shown only when isValidName returns true, the only case where its
				// tick matters.
				this.confirmBox.setVisible(valid);
				
				if (valid)
				{
					if (this.confirmBox.isSelected())
					{
						this.state.layerColumnName = columnName;
						
						this.statusLabel.setForeground(this.okColor);
						this.statusLabel.setText(String.format(messages[5], columnName));
						
						result = true;
					}
					else
					{
						this.statusLabel.setForeground(Color.red);
						this.statusLabel.setText(String.format(messages[4], columnName));
					}
				}
				else
				{
					// Here the name is stored and accepted without waiting for the box.
					this.state.layerColumnName = columnName;

					this.statusLabel.setForeground(Color.blue);
					this.statusLabel.setText(String.format(messages[7], columnName));
					
					result = true;
				}
			}
		}
		catch(final Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		return result;
	}
	
	/**
	 * All three document callbacks re-run the same check, so the status follows every keystroke.
	 */
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try
		{
			this.checkInput();
		}
		catch(final Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try
		{
			this.checkInput();
		}
		catch(final Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try
		{
			this.checkInput();
		}
		catch(final Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * Static initialisation finishes before any instance exists, so the instance fields above can
	 * already read this array.
	 */
	private static final String[] messages = {
		decryptString(""),
		decryptString(""),
		decryptString(""),
		decryptString(""),
		decryptString(""),
		decryptString(""),
		decryptString(""),
		decryptString(""),
		decryptString("")
	};
	
	// XORs each character with a key that cycles every five positions.
	private static String decryptString(final String encoded)
	{
		char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			
			switch (i % 5)
			{
				case 0:
					key = 34;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 93;
					break;
			}
			
			// XOR with the same key undoes itself, so the same keys map each character back.
			chars[i] = (char) (chars[i] ^ key);
		}
		
		// Interning returns the pooled instance of this text.
		return new String(chars).intern();
	}
	
}
