/*
 * Holds the public state of one button-driven panel: an inactive flag, empty title and text, a
 * table view, a button, a centred status label and an in-memory table model, all created by the
 * constructor. The button caption is computed once when the class loads and shared by every
 * instance.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ButtonPanel {
	public boolean active;
	final OwnerPanel context;
	public String title;
	public String text;
	public TableScrollPane table;
	public JButton button;
	public JLabel statusLabel;
	public Table_Abstract model;

	private static final String buttonCaption;

	static{
		// Each character is XORed with a key picked by its position modulo 5, and the interned
		// result becomes the caption of every button.
		char[]chars="".toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			switch(i%5){
				case 0: key=18; break;
				case 1: key=96; break;
				case 2: key=65; break;
				case 3: key=19; break;
				default: key=101; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		buttonCaption=new String(chars).intern();
	}

	protected ButtonPanel(OwnerPanel owner){
		this.context=owner;
		active=false;
		title="";
		text="";
		table=new TableScrollPane();
		button=new JButton(buttonCaption);
		statusLabel=new JLabel("",SwingConstants.CENTER);
		model=new Table_Memory();
	}
}
