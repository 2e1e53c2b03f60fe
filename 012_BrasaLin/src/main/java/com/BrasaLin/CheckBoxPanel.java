/*
 * Builds a panel whose BorderLayout holds one vertical LinearLayoutWidget, into which three check
 * boxes are created in order. Only the first box gets a label from the string table. The panel
 * implements ItemListener, but its handler does nothing.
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

	LinearLayoutWidget widgetLayout;
	JCheckBox firstCheckBox;
	JCheckBox secondCheckBox;
	JCheckBox thirdCheckBox;
	
	/**
	 * Filled once by the static block below: index 1 is the BorderLayout constraint for the widget
	 * and index 0 is the first check box label.
	 */
	private static final String[] strings;

	// builds the string table; each entry is XOR-decoded with a five-key cycle
	static {
		String[] array = new String[2];
		String[] array2 = array;
		int index = 0;
		String value = "";
		int baseIndex = -1;
		while (true) {
			char[] chars = value.toCharArray();
			int length = chars.length;
			for (int i = 0; length > i; i++) {
				char key;
				switch (i % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 64;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			String result = new String(chars).intern();
			// The loop runs twice: on the first pass baseIndex is -1, so entry 0 is filled; on the
			// second pass entry 1 is filled and the array is published.
			switch (baseIndex) {
			case 0:
				array2[index] = result;
				strings = array;
				break;
			default:
				array2[index] = result;
				array2 = array;
				index = 1;
				value = "";
				baseIndex = 0;
				continue;
			}
			break;
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ie) {
		//do nothing
	}
	

	
	public CheckBoxPanel(){
		// Any exception is reported to ExceptionMonitor and swallowed, so the check box fields
		// created after the failing step stay null.
		try { 
			setLayout(new BorderLayout());
			
			widgetLayout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
				add(widgetLayout, strings[1]);
			firstCheckBox = widgetLayout.createCheckBox(strings[0],5,null);
	    	secondCheckBox = widgetLayout.createCheckBox("",5,null);
	    	thirdCheckBox = widgetLayout.createCheckBox("",5,null);
			
			} catch (Exception e) {
			ExceptionMonitor.add(e);
		}	
	}
	
}
