package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;


/**
 * Section holding three render contexts, a parameter set, a name and a level.
 * Its rows depend on the application's legacy setting.
 *
 */
public class SettingsSection extends PanelHost
{
	public Ensemble firstRange;
	public Ensemble secondRange;
	public Ensemble thirdRange;
	public ParameterSet params;
	public String name;
	public int level;
	
	final DataPanel owner;
	

/**
 * Constructs a new section and lays out its rows.
 *
 * @param sectionOwner the DataPanel that owns this section
 */
public SettingsSection(DataPanel sectionOwner)
{
	super(1);
	owner = sectionOwner;
	
	 firstRange = new Ensemble();
	 secondRange = new Ensemble();
	 thirdRange = new Ensemble();
	 params = new ParameterSet();
	 name= strings[0];
	 level= 1;
	
	try
	{
		boolean loaded = AppContext.getInstance().isAdvanced();
		if (loaded) 
		{
			layoutMode = 0;
			configure(0, 1);
		}
		else
		{
			layoutMode = 1;
			configure(0, 0);
		}
		addPanel(0, 0,strings[1],strings[0]);
				
		ready = true;
		dirty = false;
		apply(sectionOwner.session);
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
protected Object newPlot() { return new ViewPanel2(this); }
}
