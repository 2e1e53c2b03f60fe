package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

/** A row on a form with a label, a checkbox and a text field; an action on
 * the checkbox or the text field is passed on through a change notifier. */
public class FormRow implements ActionListener
{
	final OwnerPanel owner;
	private static final String[] strings;
	public JLabel label;
	public JCheckBox checkBox;
	public JTextField textField;
	public GenericObjectListener handler;

	/** Constructor. */
	public FormRow(OwnerPanel data, GridLayoutWidget formLayout, int row,
		String s, GenericObjectListener.Listener listener)
	{
		owner = data;
		checkBox = new JCheckBox(strings[0]);
		textField = new JTextField(strings[1]);
		handler = new GenericObjectListener();
		try
		{
			label = new JLabel(s);
			handler.addListener(listener);
			checkBox.addActionListener(this);
			textField.addActionListener(this);
			formLayout.addSimple(row, label, checkBox,
				textField, 0, 3, 4);
		}
		catch (Exception f)
		{
			ExceptionMonitor.add(f);
		}
	}

	/** Is checked? */
	public boolean isChecked()
	{
		return checkBox.isSelected();
	}

	/** Reads the value. */
	public int readValue()
	{
		return Tools_Widget.extractInteger(textField, 0, 0, 100000000);
	}

	/** Passes an action on the row to the change notifier. */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			handler.broadcast(this, null);
		}
		catch (Exception f)
		{
			ExceptionMonitor.add(f);
		}
	}

	/** Decoded label strings. */
	static
	{
		String strA[] = new String[2];
		String strB = "";
		int i = -1, j = 0;
		decode:
		while (true)
		{
			char aa[] = strB.toCharArray();
			int len = aa.length;
			for (int i1 = 0; i1 < len; i1++)
			{
				int ix = i1 % 5;
				int ia = 40;
				if (ix == 0)
					ia = 127;
				if (ix == 1)
					ia = 27;
				if (ix == 2)
					ia = 73;
				if (ix == 3)
					ia = 124;
				aa[i1] ^= ia;
			}
			strB = new String(aa);
			strB = strB.intern();
			switch (i)
			{
				case 0:
					strA[j] = strB;
					break decode;
				default:
					strA[j] = strB;
					j = 1;
					strB = "";
					i = 0;
					break;
			}
		}
		strings = strA;
	}
}
