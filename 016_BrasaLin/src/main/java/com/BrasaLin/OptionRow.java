/*
 * Holds the Swing controls for one option row: an enable checkbox, a ComboSelector, a value field
 * that starts at "0" and a label field. The checkbox text and the label field's starting text come
 * from a static table built once when the class loads.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class OptionRow {
	public JCheckBox enabledBox;
	public ComboSelector options;
	public JTextField valueField;
	public JTextField labelField;
	final ParentPanel parent;
	
	/**
	 * Index 0 holds the checkbox text and index 1 the label field's starting text; every row
	 * shares the same two texts.
	 */
	private static final String[] labels;
	
	static{
		String text="";
		char chars[]=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"h_f\u001d\n".charAt(i%5));
		}
		text=new String(chars).intern();
		String values[]=new String[2];
		values[1-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"h_f\u001d\n".charAt(i%5));
		}
		text=new String(chars).intern();
		values[2-1]=text;
		
		labels=values;
	}

	protected OptionRow(ParentPanel parent) {
		
		this.parent=parent;
		this.enabledBox = new JCheckBox(labels[1-1]);
		this.options = new ComboSelector();
		this.valueField = new JTextField("0");
		this.labelField = new JTextField(labels[2-1]);
	}
}
