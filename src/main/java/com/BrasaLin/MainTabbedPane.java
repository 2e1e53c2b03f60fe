package com.BrasaLin;

import javax.swing.JTabbedPane;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

/** Tabbed pane holding the input and output tabs **/
public class MainTabbedPane extends JTabbedPane
{
	/** State shared by both tabs */
	protected Segy sharedState = new Segy();
	
	/** Model shared by both tabs */
	protected Segy_Dictionary sharedModel = new Segy_Dictionary();
	
	/** Input tab **/
	protected SegyHeaderTab inputTab;
	
	/** Output tab **/
	protected SegyTraceTab outputTab;
	
	
	/** Encoded tab titles */
	private static final String[] strings = {
		decode(""), decode("")
	};

	/** Decodes a stored string */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 85;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** Constructor **/
	public MainTabbedPane()
	{
		try
		{
			// Create tabs
			inputTab = new SegyHeaderTab(sharedState, sharedModel);
			outputTab = new SegyTraceTab(sharedState, sharedModel);

			// Build panel
			addTab(strings[1], inputTab);
			addTab(strings[0], outputTab);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

}
