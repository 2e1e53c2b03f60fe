/*
 * Holds a text field together with its label, its text and the ParameterBinder it belongs to; the
 * constructor only stores these.
 */
package com.BrasaLin;

import javax.swing.JTextField;

public class TextFieldBinding
{
	public JTextField textField;
	public String label;
	public String text;
	final ParameterBinder controlPanel;

	public TextFieldBinding(
		ParameterBinder controlPanelIn,
		String labelIn,
		javax.swing.JTextField fieldIn,
		String textIn
		)
	{
		controlPanel = controlPanelIn;
		label = labelIn;
		text = textIn;
		if(!ControlFlags.skipChecks) if(text.isEmpty()) text = "";
		textField = fieldIn;
	}
}
