/*
 * Shows an optional numeric range as a grid of a checkbox and minimum and maximum text fields. A
 * ConfigSection binds all three widgets to parameter keys, so loadParameters fills them from a
 * ParameterTree entry and resetValues hands the reset to the binder. setRange writes both bounds
 * and ticks the box with the updating flag raised, and setDisplayRange writes only the text.
 * Actions on any of the three widgets reach actionPerformed, which may broadcast this widget to
 * the shared listener.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OptionalRangeWidget extends GridLayoutWidget implements ActionListener
{
	/**
	 * Filled once by the static block below; the constructor and field initializers read indexes 0
	 * to 5 for labels, binder keys and initial text.
	 */
	private static final String[] strings;

	//decode the label and key strings
	static
	{
		// Each character is XORed with a mask picked by its position modulo 5, and the result is
		// interned.
		String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int mask;
				switch (pos % 5)
				{
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 69;
						break;
					case 2:
						mask = 26;
						break;
					case 3:
						mask = 56;
						break;
					default:
						mask = 86;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			strings[index] = new String(chars).intern();
		}
	}

	/**
	 * Receives the broadcasts from actionPerformed; outside code reaches it through getListener to
	 * subscribe.
	 */
	protected GenericObjectListener listener = new GenericObjectListener();
	protected JCheckBox checkBox;
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField(strings[5]);
	/**
	 * Holds the key-to-widget bindings made in the constructor; load and reset only affect widgets
	 * bound there.
	 */
	protected ConfigSection binder = new ConfigSection();
	/**
	 * Raised only inside setRange, so actionPerformed can tell programmatic updates from user
	 * actions.
	 */
	protected boolean updating = false;
	
	public GenericObjectListener getListener()
	{
		return listener;
	}

	public OptionalRangeWidget(String title, String defaultText)
	{
		super(0, title);
		
		try
		{
			//create the checkbox
			this.checkBox = new JCheckBox(defaultText);
			this.checkBox.setSelected(false);		
			this.checkBox.addActionListener(this);
			
			this.minField.addActionListener(this);
			this.maxField.addActionListener(this);
	
			int index = 0;
			// The second argument is the row counter: it advances after the checkbox and after
			// each field, so each label shares a row with the field placed after it.
			addComponent(this.checkBox, index++, 0, 1.0, 2.0, 1, 2);
			addComponent(new JLabel(strings[4]), index, 0, 1.0, 0.0);
			addComponent(this.minField, index++, 1, 1.0, 10.0);
			addComponent(new JLabel(strings[3]), index, 0, 1.0, 0.0);
			addComponent(this.maxField, index++, 1, 1.0, 10.0);
	
			// The keys reuse strings[4] and strings[3], the same strings shown as the minimum and
			// maximum labels.
			this.binder.bindCheckBox(strings[2], this.checkBox, false);
			this.binder.bindTextField(strings[4], this.minField, strings[0]);
			this.binder.bindTextField(strings[3], this.maxField, strings[1]);
		}
		catch (Exception e)
		{
			// A failure here is recorded rather than thrown, so the widget may be left partly
			// built.
			ExceptionMonitor.add(e);
		}
	}
	
	public void loadParameters(ParameterTree parameterTree, String key)
	{
		try
		{
			this.binder.load(parameterTree.ParameterTree_get(key));
		}
		catch (Exception except)
		{
			ExceptionMonitor.add(except);
		}
	}
	
	public void resetValues()
	{
		try
		{
			this.binder.reset();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void setRange(double minimum, double maximum)
	{
		try
		{
			this.updating = true;
			// Both fields get the same second argument, the span |maximum - minimum|; for 15 and
			// 10 it is 5, whichever order they come in.
			this.minField.setText(Tools_Strings.doubleToString(minimum, Math.abs(maximum - minimum), true));
			this.maxField.setText(Tools_Strings.doubleToString(maximum, Math.abs(maximum - minimum), true));
			this.checkBox.setSelected(true);
			this.updating = false;
		}
		catch (Exception except)
		{
			ExceptionMonitor.add(except);
		}
		// Cleared again after the catch so an exception between raising and clearing cannot leave
		// the flag stuck true.
		this.updating = false;
	}
	
	/**
	 * Writes the same text as setRange but leaves the checkbox and the updating flag unchanged.
	 */
	public void setDisplayRange(double minimum, double maximum)
	{
		try
		{
			this.minField.setText(Tools_Strings.doubleToString(minimum, Math.abs(maximum - minimum), true));
			this.maxField.setText(Tools_Strings.doubleToString(maximum, Math.abs(maximum - minimum), true));
		}
		catch (Exception except)
		{
			ExceptionMonitor.add(except);
		}
	}
	
	public double getMin()
	{
		// Delegates parsing to Tools_Widget.extractDouble with 0 and the bounds -1e20 and 1e20;
		// getMax does the same for the other field.
		return Tools_Widget.extractDouble(this.minField, 0, -1e20, 1e20);
	}
	
	public double getMax()
	{
		return Tools_Widget.extractDouble(this.maxField, 0, -1e20, 1e20);
	}
	
  public boolean isChecked()
  {
    return this.checkBox.isSelected();
  }
	
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		try
		{
			//the updating guard only applies while the shared flag is clear
			if (ExceptionMonitor.a != 0 || !this.updating)
			{
				// The payload is null, so listeners must read getMin, getMax and isChecked from
				// the widget themselves.
				this.listener.broadcast(this, null);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
