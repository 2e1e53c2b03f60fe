/*
 * Builds one row of an options grid with a label, a checkbox and a text field, placed in the given
 * grid row. A click on the checkbox or Enter in the text field broadcasts this object to the
 * registered listeners. The listeners then read the state back through isChecked and getIntValue.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OptionField implements ActionListener {
	private static final String[] lookupStrings;

	static {
		String[] strings=new String[2];
		strings[0]=decode("");
		strings[1]=decode("");
		lookupStrings=strings;
	}

	public JLabel label;
	public JCheckBox checkBox;
	public JTextField textField;
	public GenericObjectListener listeners;
	final OwnerPanel owner;

	/** Reverses the XOR mask applied to the stored literals. */
	private static String decode(String encoded)
	{	char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
		{	int key;
			switch(i%5)
			{	case 0: key=94; break;
				case 1: key=46; break;
				case 2: key=35; break;
				case 3: key=68; break;
				default: key=17; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	public OptionField(OwnerPanel parentIn,GridLayoutWidget container,int row,String labelTextIn,GenericObjectListener.Listener listenerIn)
	{	owner=parentIn;
		// The checkbox, text field and listener list are built outside the try, so they exist even
		// if the label or the layout step fails.
		checkBox=new JCheckBox(lookupStrings[0]);
		textField=new JTextField(lookupStrings[1]);
		listeners=new GenericObjectListener();
		try {
			// Only the one listener passed in is registered here; others can be added to the
			// public listeners field.
			label=new JLabel(labelTextIn); listeners.addListener(listenerIn);
			checkBox.addActionListener(this); textField.addActionListener(this);
			container.addSimple(row,label,checkBox,textField,0,3,4);
		} catch(Exception e) { ExceptionMonitor.add(e); }
	}

	public boolean isChecked()
	{	return checkBox.isSelected();
	}

	public int getIntValue()
	{	return Tools_Widget.extractInteger(textField,0,0,100000000);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{	try { listeners.broadcast(this,null);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
}
