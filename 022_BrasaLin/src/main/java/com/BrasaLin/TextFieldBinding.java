package com.BrasaLin;

import javax.swing.JTextField;

public class TextFieldBinding
{
	public JTextField textField;
	public String label;
	public String text;
	final ControlPanel controlPanel;

	public TextFieldBinding(
		ControlPanel controlPanelIn,
		String labelIn,
		javax.swing.JTextField fieldIn,
		String textIn
		)
	{
		controlPanel = controlPanelIn;
		label = labelIn;
		text = textIn;
		if(!ControlFlags.bypass) if(text.isEmpty()) text = "";
		textField = fieldIn;
	}
}
