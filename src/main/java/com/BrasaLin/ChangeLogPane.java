package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The TabPane that shows all the Change Log items for Pecos
 */
public class ChangeLogPane extends JTabbedPane implements ChartDataSource
{
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	/**
	 * Decodes a string that is stored in scrambled form
	 * @param a_encoded - the scrambled text
	 */
	private static String decode(String a_encoded)
	{
		char[] chars = a_encoded.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 42; break;
				case 1: key = 89; break;
				case 2: key = 61; break;
				case 3: key = 42; break;
				default: key = 70; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return(new String(chars).intern());
	}
	
	@Override
	public String name() { return(STRINGS[5]); }
	@Override
	public String description() { return(STRINGS[0]); }
	@Override
	public String id() { return(STRINGS[0]); }
	@Override
	public boolean isAvailable() { return(true); }
		
	/**
	 * Public Constructor
	 * Create the Change Log Tabs
	 */
	public ChangeLogPane()
	{
		try
		{
			addTab(STRINGS[4], new OptionsPanel());
			addTab(STRINGS[3], new LogPanel());
			addTab(STRINGS[2], new AboutTab());
			
			JList cl = new JList();
			cl.setModel(ChangeLog_Flatirons.singleton().getListModel());
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.getViewport().setView(cl);
			addTab(STRINGS[1], scrollPane);
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}
}
