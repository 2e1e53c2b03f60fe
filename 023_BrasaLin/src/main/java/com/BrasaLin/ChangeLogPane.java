package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The TabPane that shows all the Change Log items for Pecos
 */
public class ChangeLogPane extends JTabbedPane implements Describable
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
	public String getTitle() { return(STRINGS[5]); }
	@Override
	public String getPanelName() { return(STRINGS[0]); }
	@Override
	public String getDescription() { return(STRINGS[0]); }
	@Override
	public boolean isPanelEnabled() { return(true); }
		
	/**
	 * Public Constructor
	 * Create the Change Log Tabs
	 */
	public ChangeLogPane()
	{
		try
		{
			addTab(STRINGS[4], new ChangeLogIntroPanel());
			addTab(STRINGS[3], new ChangeLogNotesPanel());
			addTab(STRINGS[2], new ColumnWidthTable());
			
			JList cl = new JList();
			cl.setModel(ChangeLog_Flatirons.singleton().getListModel());
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.getViewport().setView(cl);
			addTab(STRINGS[1], scrollPane);
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}
}
