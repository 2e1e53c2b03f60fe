/*
 * Named, numbered list of radio buttons tied to a parameter binder.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JRadioButton;

public class RadioGroup
{

	public ArrayList <JRadioButton> buttons;
	public String name;
	public int id;


	ParameterBinder owner;

	public RadioGroup(ParameterBinder owner, String name, int id)
	{
		this.owner = owner;
		this.buttons = new ArrayList <JRadioButton> ();
		this.name = name;
		this.id = id;
	}

	public void add(JRadioButton btn)
	{
		// Null is dropped silently, but duplicates are kept.
		if (btn == null) return;
		
		this.buttons.add(btn);
	}

}
