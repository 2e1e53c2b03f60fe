package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;


/**
 * Section holding three render contexts, a parameter set, a name and a level.
 * Its rows depend on the application's legacy setting.
 *
 */
public class SettingsSection extends Owner
{
	public Ensemble firstRange;
	public Ensemble secondRange;
	public Ensemble thirdRange;
	public ParamSet params;
	public String name;
	public int level;
	
	final SectionOwner owner;
	

/**
 * Constructs a new section and lays out its rows.
 *
 * @param sectionOwner the SectionOwner that owns this section
 */
public SettingsSection(SectionOwner sectionOwner)
{
	super(1);
	owner = sectionOwner;
	
	 firstRange = new Ensemble();
	 secondRange = new Ensemble();
	 thirdRange = new Ensemble();
	 params = new ParamSet();
	 name= strings[0];
	 level= 1;
	
	try
	{
		boolean loaded = AppContext.getInstance().isLegacy();
		if (loaded) 
		{
			columnMode = 0;
			addRow(0, 1);
		}
		else
		{
			columnMode = 1;
			addRow(0, 0);
		}
		addRow(0, 0,strings[1],strings[0]);
				
		visible = true;
		enabled = false;
		setTitle(sectionOwner.title);
	}
	catch (Exception e)
	{
		ExceptionMonitor.add(e);
	}
}


/**
 * Decodes an entry of the XOR-encoded string table.
 */
private static String decode(String text)
{
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++)
	{
		int key;
		switch (i % 5)
		{
			case 0: key = 86; break;
			case 1: key = 43; break;
			case 2: key = 70; break;
			case 3: key = 112; break;
			default: key = 4; break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
}

private static final String[] strings = {
	decode(""),
	decode("")
};
}
