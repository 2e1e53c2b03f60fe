/*
 * Groups radio buttons under a name and an index for a binder owner. Buttons are kept in the order
 * they were added.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JRadioButton;

public class RadioGroup
//	***********************
{
	public RadioGroup(final ParameterBinder owner, final String name, final int index)
	//	--------------------------------------------------------------------------
	{
		super();
		this.owner   = owner;
		this.buttons = new ArrayList<JRadioButton>();
		this.name    = name;
		this.index   = index;
	}
	/**
	 * Null buttons are ignored, so the list holds only real buttons. Adding the same button twice
	 * stores it twice.
	 */
	public void addButton(final JRadioButton button)
	//	----------------------------------------------
	{
		if (button != null)
			buttons.add(button);
	}
	public ArrayList<JRadioButton>  buttons;
	public String                   name;
	public int                      index;
	final ParameterBinder  owner;
}
