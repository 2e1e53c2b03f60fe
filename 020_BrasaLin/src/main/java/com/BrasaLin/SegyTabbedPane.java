/*
 * Swing tabbed pane holding a trace view and a header view of SEG-Y data. Both panels are built
 * over one shared Segy and one dictionary, so whatever either panel loads or changes is seen by
 * the other.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTabbedPane;

public class SegyTabbedPane extends JTabbedPane
{
	protected Segy segy = new Segy ();
	protected Segy_Dictionary segyDictionary = new Segy_Dictionary ();
	protected SegyTracePanel traceTab;
	protected SegyHeaderPanel headerTab;	

	public SegyTabbedPane ()
	{
		try
		{
			// The two panels get the same instances rather than their own copies.
			traceTab = new SegyTracePanel (segy, segyDictionary);
			headerTab = new SegyHeaderPanel (segy, segyDictionary);
			// The trace tab is added first, so it sits at index 0 and the header tab at index 1.
			addTab (strings [1], traceTab);
			addTab (strings [0], headerTab);
		}
		catch (Exception e) { ExceptionMonitor.add (e); }
	}

	private static final String [] strings;
	/**
	 * Runs once at class load, XORing each character with a key chosen by its position modulo 5.
	 */
	static
	{
		// decode the XOR-obfuscated string table
		String [] temp = { "", "" };
		for (int n = 0 ; n < temp.length ; n++)
		{
			char [] chars = temp [n].toCharArray ();
			for (int k = 0 ; k < chars.length ; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 100; break;
					case 1: key = 26; break;
					case 2: key = 5; break;
					case 3: key = 37; break;
					default: key = 40; break;
				}
				chars [k] = (char) (chars [k] ^ key);
			}
			temp [n] = new String (chars).intern ();
		}
		strings = temp;
	}
}
