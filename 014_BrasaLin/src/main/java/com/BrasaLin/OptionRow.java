/*
 * One row of an options grid: a text label, a check box and a text field placed on a
 * GridLayoutWidget at the given row. Toggling the box or pressing Enter in the field broadcasts
 * this row through a GenericObjectListener to the caller's listener. Callers then read the row's
 * state through isChecked and getIntValue.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

//  ...................................................................
//  OptionRow
//  ...................................................................
public class OptionRow implements ActionListener {
	public OptionRow ( OptionsPanel owner, GridLayoutWidget parent, int row, String text, GenericObjectListener.Listener listener ) {
		this.owner = owner;

		// These controls are created outside the try, so they exist even if the label or layout
		// step fails.
		checkBox = new JCheckBox ( strings[0] );
		textField = new JTextField ( strings[1] );
		this.listener = new GenericObjectListener();

		try {
			label = new JLabel ( text );
			this.listener.addListener ( listener );
			checkBox.addActionListener ( this );
			textField.addActionListener ( this );

			parent.addSimple ( 
				row, 
				label, 
				checkBox, 
				textField, 
				0, 
				3, 
				4 );
			}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
			}
		}

	public boolean isChecked() { return checkBox.isSelected(); }
	public int getIntValue() {
		return Tools_Widget.extractInteger ( textField, 0, 0, 100000000 );
		}

	public void actionPerformed ( ActionEvent event ) {
		try {
			// Both controls share this handler, so listeners receive the row itself and a null
			// payload, and must query the row for its new state.
			listener.broadcast ( this, null );
			}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
			}
		}

	public JCheckBox checkBox;
	public JLabel label;
	public JTextField textField;
	public GenericObjectListener listener;

	final OptionsPanel owner;

	private static final String[] strings = { decode ( "" ), decode ( "" ) };

	//  XOR-decodes an obfuscated string literal
	private static String decode ( String encoded ) {
		// Each character is XORed with the mask for its position modulo 5, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		for ( int index = 0; index < chars.length; ++index ) {
			int mask;
			switch ( index % 5 ) {
				case 0: mask = 33; break;
				case 1: mask = 44; break;
				case 2: mask = 5; break;
				case 3: mask = 26; break;
				default: mask = 16; break;
				}
			chars[index] = (char) ( chars[index] ^ mask );
			}
		return new String ( chars ).intern();
		}
	}
