/*
 * Ties a label and a JTextField to a string value and to the Form that owns them.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTextField;

public class TextFieldBinding {
	public String label;
	public JTextField field;
	public String value;
	final Form parent;
	
	public TextFieldBinding(Form parent, String label, JTextField field, String value) {
		this.parent = parent;
		this.label = label;
		this.value = value;
		// When ExceptionMonitor.a is zero, value is dereferenced here, so a null value throws
		// NullPointerException.
		if(!(ExceptionMonitor.a != 0)) {
			if(this.value.isEmpty()) {
				this.value = "";
			}
		}
		this.field = field;
	}
	
}
