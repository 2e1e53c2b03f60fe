/*
 * A titled text field in a vertical layout whose validateInput copies the entered text into the
 * Settings2 value. A grid holds the title label, the value field and a red error label;
 * validateInput either shows an error and returns false or stores the text and clears the error.
 * The other interface methods do nothing, and isReady always reports true.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;


public class TextInputField extends LinearLayoutWidget
		implements Refreshable, ActionListener, GenericObjectListener.Listener, ItemListener
{
	Settings2 mode;
	JTextField valueField = new JTextField();
	JLabel titleLabel = new JLabel(strings[1]);
	ProjectInterface dataSource;
	JLabel errorLabel = new JLabel(strings[0]);
	String prefix;
	private static final String[] strings = new String[]{"", "", "", "", ""};

	public TextInputField(String in_prefix, Settings2 in_mode, ProjectInterface s, String title)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		
		try {
			
			this.prefix = in_prefix;
			this.dataSource = s;
			this.mode = in_mode;
			GridLayoutWidget layout = addGrid(0, "", 10);
			Dimension d = new Dimension();
			// Label and field are pinned to 200 by 40 by setting both minimum and maximum size.
			d.height = 40;
			d.width = 200;
			this.valueField.setName(title);
			this.titleLabel.setMaximumSize(d);
			this.valueField.setMaximumSize(d);
			this.titleLabel.setMinimumSize(d);
			this.valueField.setMinimumSize(d);
			this.errorLabel.setForeground(Color.red);
			// The field starts out holding the title and is named by it.
			this.valueField.setText(title);
			layout.addComponent(this.titleLabel, 0, 0);
			layout.addComponent(this.valueField, 0, 1);
			layout.addComponent(this.errorLabel, 2, 0);
		
		}
		catch (Exception ex)
		{
		
			ExceptionMonitor.add(ex);
		
		}
	}

	public boolean isReady()
	{
		return true;
	}

	@Override
	public void writeEntries()
	{
	}

	@Override
	public void reset()
	{
	}

	@Override
	public boolean validateInput()
	{
		try
		{
			
			String v = this.valueField.getText();
			// An empty field is rejected, and mode.value keeps its previous content.
			if (v.length() < 1)
			{
				this.errorLabel.setText(strings[3]);
				return false;
			}
			String f = v;
		
			// Only when prefix equals strings[4] is strings[2] put in front of the text before it
			// is stored.
			if (this.prefix.equals(strings[4])) 
			{
				f = strings[2] + v;
			}
			this.mode.value = f;
			this.errorLabel.setText("");
			return true;
		
		}
		catch (Exception ex)
		{
		
			ExceptionMonitor.add(ex);
		}
		
		// Reached after an exception, for example a null prefix or mode, which is reported and
		// counts as invalid.
		return false;
	}

	@Override
	public void refresh()
	{}

	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}

	public void handleGenericObjectListener(Object source, Object target)
	{
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	@Override
	public void itemStateChanged(ItemEvent arg0)
	{
	}
}
