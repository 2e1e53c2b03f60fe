package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JButton;
import javax.swing.JTextField;

public class SelectionControls 
{
	//texts are stored xor-masked and unmasked when the class is loaded
	private static final String[] texts = { decode(""), decode("") };
	
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; ++i)
		{
			int mask;
			switch(i % 5)
			{
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 35;
					break;
				default:
					mask = 125;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	//make this constructor available only to the owner
	final SelectionOwner owner;
	protected SelectionControls(SelectionOwner owner)
	{
		this.owner = owner;
		
		//set up the widgets
		this.actionButton = new JButton(texts[1]);
		this.xCombo = new ComboStringListWrapper(texts[0]);
		this.yCombo = new ComboStringListWrapper();
		this.filterField = new JTextField("");
		this.zCombo = new ComboStringListWrapper();
	}
	
	//make the selection controls visible or invisible
	public void setControlsVisible(boolean visible)
	{
		actionButton.setVisible(visible);
		xCombo.setVisible(visible);
		yCombo.setVisible(visible);
		filterField.setVisible(visible);
		zCombo.setVisible(visible);
	}
	
	//action button
	public JButton actionButton;
	
	//first combo
	public ComboStringListWrapper xCombo;
	
	//second combo
	public ComboStringListWrapper yCombo;
	
	//text field
	public JTextField filterField;
	
	//third combo
	public ComboStringListWrapper zCombo;
	
}
