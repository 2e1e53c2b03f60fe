/*
 * Builds the input widgets of a parameter group and exposes typed getters over them: a check box,
 * a mode combo with three entries, a ControlFlags3 panel and two text fields. The fields are
 * public, so callers place the widgets themselves, and the getters only read their current state.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ParameterPanel
{
	public JCheckBox enabledCheckBox;
	public JComboBox<String> modeCombo;
	public ControlFlags3 extraPanel;
	public JTextField firstField, secondField;
	
	final ParameterOwner owner;
	
	public ParameterPanel(ParameterOwner owner)
	{
		this.owner = owner;

		enabledCheckBox = new JCheckBox(strings[1]);
		modeCombo = new JComboBox<String>();
		extraPanel = new ControlFlags3();
		firstField = new JTextField("");
		secondField = new JTextField(strings[4]);
		
		modeCombo.addItem(strings[0]);
		modeCombo.addItem(strings[2]);
		modeCombo.addItem(strings[3]);
			
		// Starting at index 0 means getMode returns strings[0] until the user changes the choice.
		modeCombo.setSelectedIndex(0);
	}

	public double getFirstValue()
	{
		return Tools_Widget.extractDouble(firstField, 0.0, -1.0e+30, +1.0e+30);
	}
	
	public double getSecondValue()
	{
		return Tools_Widget.extractDouble(secondField, 0.0, -1.0e+30, +1.0e+30);
	}
	
	public String getExtraValue()
	{
		String rval = null;
		
		try
		{
			rval = extraPanel.getValue();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		// Null when getValue throws; the exception is logged, not passed on.
		return rval;
	}
	
	public String getMode()
	{
		String rval;
		
		// Maps the index back to the string added at that position. Any other index, including -1
		// when nothing is selected, falls through to strings[3].
		if(modeCombo.getSelectedIndex()==0)
			rval = strings[0];
		else if(modeCombo.getSelectedIndex()==1)
			rval = strings[2];
		else
			rval = strings[3];
		
		return rval;
	}
	

	private static final String[] strings;
	static {
		// string constants are stored XOR-masked with a five-value key
		String[] temp = { "", "", "", "", "" };
		for(int n=0; n<temp.length; n++)
		{
			char[] chars = temp[n].toCharArray();
			for(int x=0; x<chars.length; x++)
			{
				int mask;
				switch(x % 5)
				{
					case 0: mask = 63; break;
					case 1: mask = 85; break;
					case 2: mask = 101; break;
					case 3: mask = 71; break;
					default: mask = 33; break;
				}
				chars[x] = (char)(chars[x] ^ mask);
			}
			temp[n] = new String(chars).intern();
		}
		strings = temp;
	}
		
}
