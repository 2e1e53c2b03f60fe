/*
 * Builds one form row of a label, a checkbox and a text field, placed into a GridLayoutWidget at
 * the given row, and reports each change. The constructor registers the row as action listener on
 * both widgets. Toggling the checkbox or pressing Enter in the field therefore runs
 * actionPerformed, which broadcasts the row through its GenericObjectListener to the refresh
 * target passed in. Listeners then read the state back with isChecked and getValue.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CheckFieldRow implements ActionListener {

	public JLabel label;
	public JCheckBox checkBox;
	public JTextField textField;
	
	public GenericObjectListener handler;
	
	final OwnerPanel owner;
	
	public CheckFieldRow(OwnerPanel owner, GridLayoutWidget layout, int row, String labelText, GenericObjectListener.Listener refreshTarget){
		
		this.owner = owner;
		// The widgets and handler are created before the try, so they exist even if the label,
		// listener or layout step fails.
		this.checkBox = new JCheckBox(strings[1]);
		this.textField = new JTextField(strings[0]);
		this.handler = new GenericObjectListener();
		
		try{

			this.label = new JLabel(labelText);
			this.handler.addListener(refreshTarget);
			
			this.checkBox.addActionListener(this);
			this.textField.addActionListener(this);
			
			layout.addSimple(row, this.label, this.checkBox, this.textField, 0, 3, 4);
			
		}catch(Exception ex){
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
		
	}
	
	public boolean isChecked(){
		return this.checkBox.isSelected();
	}
	public int getValue(){
		return com.SoldeBex.Tools.Tools_Widget.extractInteger(this.textField, 0, 0, 100000000);
	}
	
	public void actionPerformed(ActionEvent e){
		try{

			// The payload is null; receivers get the row itself as sender and query it for values.
			// Errors are reported and swallowed.
			this.handler.broadcast(this, null);
			
		}catch(Exception ex){
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}
	
	private static final String[] strings = {
		decode(""), decode("")
	};
	
	// Reverses the XOR encoding of the string literals
	private static String decode(String s){
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++){
			int k;
			switch (i % 5){
				case 0: k = 65; break;
				case 1: k = 126; break;
				case 2: k = 90; break;
				case 3: k = 61; break;
				default: k = 62; break;
			}
			chars[i] = (char)(chars[i] ^ k);
		}
		return new String(chars).intern();
	}
}
