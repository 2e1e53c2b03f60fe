/*
 * Builds a panel of three check boxes stacked in a vertical LinearLayoutWidget, which sits inside
 * a BorderLayout panel; only the first box gets a caption. If construction fails, the exception
 * goes to ExceptionMonitor and the panel keeps whatever parts were already built.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OptionsCheckPanel extends JPanel implements ItemListener {
	LinearLayoutWidget layout;
	JCheckBox firstCheck;
	JCheckBox secondCheck;
	JCheckBox thirdCheck;
	
	@Override
	public void itemStateChanged(ItemEvent e) {
	}
	
	// Construction
	public OptionsCheckPanel() {
		try {
			setLayout(new BorderLayout());
			layout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			// strings[1] is passed as the BorderLayout constraint, so it must be one of
			// BorderLayout's position names, or add throws IllegalArgumentException.
			add(layout, strings[1]);
			
			firstCheck = layout.createCheckBox(strings[0], 5, null);
			// The second and third boxes use the same arguments as the first but with empty text.
			secondCheck = layout.createCheckBox("", 5, null);
			thirdCheck = layout.createCheckBox("", 5, null);
			
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	
	
	// -------------------------------------------------------------------------
	// Class string deobfuscation ...
	// -------------------------------------------------------------------------
	private static final int[] STRING_KEY = {
		0, 0, 0, 0, 0
	};
	
	private static final String[] strings = 
		decodeStrings();
	
	private static String[] decodeStrings() 
	{
		// With two slots, the default case writes slot 0 and moves to state 0, which writes slot 1
		// and returns the array.
		String[] decoded = new String[2]; int slot = 0; int state = -1; String encoded = "";
		while(true)
		{
			char[] chars = encoded.toCharArray();
			// XOR each character with the rotating key
			for(int pos = 0; pos < chars.length; pos++)
			{
				chars[pos] = (char) (STRING_KEY[pos % STRING_KEY.length] ^ chars[pos]);
			}
			String text = new String(chars).intern();
			switch(state) 
			{
				case 0: decoded[slot] = text; return decoded;
				default: decoded[slot] = text; slot = 1; encoded = ""; state = 0; break;
			}
		}
	}
}
