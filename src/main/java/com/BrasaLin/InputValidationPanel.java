/*
 * Lets the user type a name that is checked on every edit and, once accepted, written with a fixed
 * prefix into the shared LayerModel's layerColumn. checkInput is the one validation path: the
 * document listener methods, the confirm checkbox, refresh and isActive all call it. Each call
 * first clears layerColumn and the status label, so a rejected name leaves no stale value behind.
 * A candidate for which CodeValidator.check is true is accepted only once the confirm box is
 * ticked; other candidates that pass the earlier checks are accepted at once. start sets the
 * model's filter mode to Normal.
 */
package com.BrasaLin;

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

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;

public class InputValidationPanel extends LinearLayoutWidget implements ItemListener,ActionListener,Session,DocumentListener
{
	/**
	 * The constructor replaces this with the field that addTextField returns, and that field is
	 * the one the listener is attached to.
	 */
	protected JTextField inputField = new JTextField(strings[1]);
	protected JLabel statusLabel = new JLabel("");
	protected JCheckBox confirmBox = new JCheckBox(strings[2]);
	protected LayerModel state;
	/**
	 * Status colour for a confirmed candidate; rejections show red and candidates needing no
	 * confirmation show blue.
	 */
	protected Color validColor = new Color(150,150,0);

	public InputValidationPanel(LayerModel s)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try
		{
			state = s;
			inputField = addTextField(strings[0],strings[1], null);
			inputField.getDocument().addDocumentListener(this);
			addComponent(statusLabel,0);
			addComponent(confirmBox,0);
			confirmBox.setSelected(false);
			confirmBox.addActionListener(this);
			addStretch(10);
			// Runs once so the label and confirm box match the initial text before any edit.
			checkInput();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			checkInput();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if(e.getSource()==confirmBox)
			{
				checkInput();
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
	}

	@Override
	public GenericObjectListener getModel()
	{
		return null;
	}

	@Override
	public boolean isActive()
	{
		// Evaluating here also updates the label, the checkbox visibility and layerColumn as a
		// side effect.
		return checkInput();
	}

	@Override
	public void start()
	{
		try
		{
			state.filterMode = AnisotropyMode.Normal;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void stop()
	{
	}

	public boolean checkInput()
	{
	        boolean flag = ExceptionMonitor.a != 0;
		try
		{
			state.layerColumn = "";
			String label = inputField.getText();
			statusLabel.setText("");
			String validName;
			// When ExceptionMonitor.a is zero, length is reused, first as the character count and
			// then as 1 or 0 from Tools_Strings.isValid, so the test below rejects invalid text;
			// otherwise it stays the raw count and only empty text fails there.
			int length = label.length();
			if(!flag)
			{
				// Text shorter than three characters, such as "ab" with length 2, is rejected
				// before any other check.
				if(length<3)
				{
					statusLabel.setForeground(Color.red);
					statusLabel.setText(strings[3]);
					return false;
				}
				length = Tools_Strings.isValid(label, true, false) ? 1 : 0;
			}
			if(length == 0)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[8]);
				return false;
			}
			// Both the stored name and the displayed name are the fixed prefix followed by the
			// typed text.
			validName = strings[5] + label;

			boolean validFile = CodeValidator.check(validName, true, true);
			// The confirm box is visible only when the check reports true, the one case in which
			// ticking it changes the outcome.
			confirmBox.setVisible(validFile);
			// On this path the check result is returned directly and layerColumn stays empty.
			if(flag)
			{
				return validFile;
			}
			// An existing target is only accepted once the box is ticked
			if(validFile)
			{
				if(confirmBox.isSelected())
				{
					state.layerColumn = validName;
					statusLabel.setForeground(validColor);
					statusLabel.setText(String.format(strings[4],validName));
					return true;
				}
				else
				{
					statusLabel.setForeground(Color.red);
					statusLabel.setText(String.format(strings[6],validName));
					return false;
				}
			}
			else
			{
				state.layerColumn = validName;
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(String.format(strings[7],validName));
				return true;
			}
		}
		catch(Exception ex)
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
			checkInput();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try
		{
			checkInput();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try
		{
			checkInput();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] strings;

	// Builds the string table
	static
	{
	    // Each pass XORs every character of temp with a key picked by position modulo 5 and stores
	    // it at pos; index moves from -1 through 7, filling positions 0 to 8 in order, and the
	    // loop ends after position 8.
	    String[] decoded = new String[9];
	    String temp = "";
	    char b;
	    int index = -1;
	    String[] groups = decoded;
	    int pos = 0;
	    LOOP:
	    while(true)
	    {
	        char[] data = temp.toCharArray();
	        int len = data.length;
	        for(int x=0;len>x;x++)
	        {
	            switch(x%5)
	            {
	                case 0: b = 113;
	                break;
	                case 1: b = 108;
	                break;
	                case 2: b = 23;
	                break;
	                case 3: b = 46;
	                break;
	                default: b = 18;
	            }
	            data[x] = (char)(data[x]^b);
	        }
	        temp = new String(data);
	        temp = temp.intern();
	        switch(index)
	        {
	            case 0: groups[pos] = temp;
	            groups = decoded;
	            pos = 2;
	            temp = "";
	            index = 1;
	            continue;
	            case 1: groups[pos] = temp;
	            groups = decoded;
	            pos = 3;
	            temp = "";
	            index = 2;
	            continue;
	            case 2: groups[pos] = temp;
	            groups = decoded;
	            pos = 4;
	            temp = "";
	            index = 3;
	            continue;
	            case 3: groups[pos] = temp;
	            groups = decoded;
	            pos = 5;
	            temp = "";
	            index = 4;
	            continue;
	            case 4: groups[pos] = temp;
	            groups = decoded;
	            pos = 6;
	            temp = "";
	            index = 5;
	            continue;
	            case 5: groups[pos] = temp;
	            groups = decoded;
	            pos = 7;
	            temp = "";
	            index = 6;
	            continue;
	            case 6: groups[pos] = temp;
	            groups = decoded;
	            pos = 8;
	            temp = "";
	            index = 7;
	            continue;
	            case 7: groups[pos] = temp;
	            break LOOP;
	            default: groups[pos] = temp;
	            groups = decoded;
	            pos = 1;
	            temp = "";
	            index = 0;
	            continue;
	        }
	    }
	    strings = decoded;
	}
}
