package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleGroup extends EnsembleBase 
	{
	public Ensemble primaryEnsemble = new Ensemble();
	public Ensemble secondaryEnsemble = new Ensemble();
	public Ensemble tertiaryEnsemble = new Ensemble();
	public ParameterSet settings = new ParameterSet();
	public String label = strings[0];
	public int mode = 1;
	
	final SettingsView owner;
	public EnsembleGroup(final SettingsView settingsView)
		{
		super(1);
		owner = settingsView;
		int state = SettingsView.state;
		try
			{
			boolean labelMode = AppContext.getInstance().isLabelMode();
			if (state == 0)
				{
				if (labelMode)
					{
					this.layoutType = 0;
					this.createLayout(0, 1);
					}
				else
					{
					this.layoutType = 1;
					this.createLayout(0,0);
					}
				}
			this.addRow(0, 0, strings[1], strings[0]);
			this.active = true;
			this.modified = false;
			this.setContent(settingsView.content);
			}
		catch(Exception e)
			{
			ExceptionMonitor.add(e);		
			}
		}

	private static final String[] strings = new String[] 
		{	
		   decode(""),
		   decode(""),
	   };

	// XOR-decodes an obfuscated string literal
	private static String decode(String text)
		{
		char[] chars = text.toCharArray();
		for (int n = 0; n < chars.length; n++)
			{
			int key;
			switch (n % 5)
				{
				case 0:
					key = 21;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 10;
					break;
				}
			chars[n] = (char) (chars[n] ^ key);
			}
		return new String(chars).intern();
		}

	}
