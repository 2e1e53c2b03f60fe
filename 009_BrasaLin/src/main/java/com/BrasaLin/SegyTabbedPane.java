/*
 * Builds a two-tab Swing pane holding a header panel and a trace panel, both constructed over the
 * same Segy and Segy_Dictionary instances kept in this object's fields. Field initializers run
 * after super() and before the rest of the constructor body, so both shared objects exist when the
 * panels are built. Any construction failure goes to ExceptionMonitor, leaving only the tabs added
 * so far.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTabbedPane;

public class SegyTabbedPane extends JTabbedPane {

	
	public SegyTabbedPane() {
		super();
		try {
			headerTab = new HeaderPanel2(segy,dictionary);
			traceTab = new TracePanel2(segy,dictionary);
			this.addTab(TAB_TITLES[0], headerTab);
			this.addTab(TAB_TITLES[1], traceTab);
		} catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	
	protected Segy segy = new Segy();
	protected Segy_Dictionary dictionary = new Segy_Dictionary();
	protected HeaderPanel2 headerTab;
	protected TracePanel2 traceTab;
	private static final String[] TAB_TITLES;
	
	static {
		TAB_TITLES = new String[] { decodeString(""), decodeString("") };
	}
	
	// Reverses the XOR encoding of the tab title table.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with period five by position, so characters 0 and 5 use the same key;
			// applying the same pass twice restores the input.
			switch (index % 5) {
				case 0: key = 36; break;
				case 1: key = 44; break;
				case 2: key = 53; break;
				case 3: key = 117; break;
				default: key = 102; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the pooled canonical instance of the result.
		return new String(chars).intern();
	}

	
	
}
