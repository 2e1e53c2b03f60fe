/*
 * Public-field bundle that groups a Swing button and a centered label with a TableScrollPane and
 * an in-memory table for a given host object. Each instance starts disabled, with empty text.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ControlPanel2
{
	public  boolean         enabled;
	public  String          text;
	public  TableScrollPane state;
	public  JButton         button;
	public  JLabel          label;
	public  Table_Abstract  table;
	final Object          host;

	private static final String buttonText;

	// Decodes the button caption.
	static {
		// XORs each char of the encoded caption with keys cycling by position mod 5, then interns
		// the result so every instance's button shares one caption string.
		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		buttonText = new String(chars).intern();
	}

	protected ControlPanel2(final Object p_host) {
		host    = p_host;
		enabled = false;
		text    = "";
		state   = new TableScrollPane();
		button  = new JButton(buttonText);
		label   = new JLabel("", SwingConstants.CENTER);
		table   = new Table_Memory();
	}
}
