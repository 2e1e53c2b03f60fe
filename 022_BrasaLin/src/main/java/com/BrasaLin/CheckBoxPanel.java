/*
 * Builds a panel whose BorderLayout holds one vertical LinearLayoutWidget, then creates three
 * check boxes in it in order and keeps them in fields. An exception thrown while building goes to
 * ExceptionMonitor and does not leave the constructor, so any check box field after the failing
 * step stays null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxPanel extends JPanel implements ItemListener {
	
	LinearLayoutWidget layoutWidget;
	
	JCheckBox firstCheckBox;
	
	JCheckBox secondCheckBox;
	
	JCheckBox thirdCheckBox;
	
	private static final String[] strings = { decode(""), decode("") };
	
	// Restores the obfuscated string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The XOR key cycles through five values by position, so index 7 uses the same key as
			// index 2, and running the same pass twice returns the input unchanged.
			switch (i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public CheckBoxPanel(){
		try {
			setLayout(new BorderLayout());
			
			layoutWidget=new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical,3,null);
			
			add(layoutWidget,strings[1]);
			
			firstCheckBox=layoutWidget.createCheckBox(strings[0],5,null);
			
			secondCheckBox=layoutWidget.createCheckBox("",5,null);
			
			thirdCheckBox=layoutWidget.createCheckBox("",5,null);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
	}

}
