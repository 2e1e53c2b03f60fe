/*
 * Tabbed pane holding an input tab and an output tab. Both are given the same Segy object and the
 * same Segy_Dictionary, so they share that state. Tab titles come from a static table filled once
 * when the class loads. An exception during construction is passed to ExceptionMonitor, which can
 * leave the pane with fewer than two tabs.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTabbedPane;

public class SegyTabbedPane extends JTabbedPane
{
	//
	//       Protected Variables
	//

	protected Segy            segy           = new Segy ();
	protected Segy_Dictionary segyDictionary = new Segy_Dictionary ();

	//
	//       Tabs
	//

	protected InputTab    inputTab;
	protected OutputTab   outputTab;

	private static final String[] titles;

	// Strings are stored XOR-encoded and decoded once at class load.
	static
	{
		String[] encoded = { "", "" };
		titles = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			titles[index] = decode (encoded[index]);
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so the keys
	 * repeat every five characters. The result is interned.
	 */
	private static String decode (String text)
	{
		char[] chars = text.toCharArray();
		for (int position = 0; position < chars.length; position++)
		{
			int key;
			switch (position % 5)
			{
				case 0:  key = 77;  break;
				case 1:  key = 55;  break;
				case 2:  key = 124; break;
				case 3:  key = 14;  break;
				default: key = 41;  break;
			}
			chars[position] = (char) (chars[position] ^ key);
		}
		return new String (chars).intern();
	}

	//
	//       Constructor
	//

	public SegyTabbedPane ()
	{
		try {
			inputTab    = new InputTab (segy, segyDictionary);
			outputTab   = new OutputTab (segy, segyDictionary);

			// The input tab is added first, so it sits at index 0, and it takes the second title;
			// the output tab takes the first.
			addTab (titles[1], inputTab);
			addTab (titles[0],   outputTab);
		}
		catch (Exception e) {
	ExceptionMonitor.add (e);
}
}
}
