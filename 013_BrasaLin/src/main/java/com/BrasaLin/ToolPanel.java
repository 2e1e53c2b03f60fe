/*
 * Holds the parts of one tool panel: a table pane, a button captioned from a static string, a
 * centred label and an empty BasicRecordSet, plus enabled, title and text fields that start false
 * and empty. The constructor also raises the shared FlowCounter.count by one when
 * AppContext.flowFlag is set.
 */
package com.BrasaLin;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import com.BasicRecordSet;
import com.RecordSet;

public class ToolPanel {
	public boolean enabled;
	public String title;
	public String text;
	public TableScrollPane table;
	public JButton button;
	public JLabel label;
	public RecordSet records;
	final Host host;
	private static final String buttonLabel;
	// Decodes the masked button caption.
	static {
		StringBuilder b = new StringBuilder("");
		for (int i = 0; i < b.length(); i++) { char c; 
			c = b.charAt(i); 
			// Each character is XORed with one of five keys chosen by its index modulo 5.
			switch (i % 5) { 
			case 0:
				c ^= '\020'; 
				break; 
			case 1:
				c ^= 'c'; 
				break; 
			case 2:
				c ^= '\\'; 
				break; 
			case 3:
				c ^= '\005'; 
				break; 
			default:
				c ^= '\013';
				break; 
			} 
			b.setCharAt(i, c);
		}
		buttonLabel = b.toString().intern(); 
	}
	
	
	protected ToolPanel(Host host){
		// Read before the other fields are set, raised and written back only under the flag.
		int count = FlowCounter.count;
		this.host = host;
		enabled = false;
		title = "";
		text = "";
		table = new TableScrollPane();
		button = new JButton(buttonLabel);
		label = new JLabel("", SwingConstants.CENTER);
		records = new BasicRecordSet();
		
		if (AppContext.flowFlag) {
			count++;
			FlowCounter.count = count;
		}
	}
	
	
}
