/*
 * Sets up one host panel for ensemble data: the constructor picks a layout from the advanced flag,
 * adds one captioned panel, marks itself ready and not dirty, then applies the owning DataPanel's
 * session.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleGroup extends PanelHost 
	{
	public Ensemble primaryEnsemble = new Ensemble();
	public Ensemble secondaryEnsemble = new Ensemble();
	public Ensemble tertiaryEnsemble = new Ensemble();
	public ParameterSet settings = new ParameterSet();
	/**
	 * strings is static, so it is filled during class initialisation, before this instance field
	 * reads it.
	 */
	public String label = strings[0];
	public int mode = 1;
	
	final DataPanel owner;
	public EnsembleGroup(final DataPanel settingsView)
		{
		super(1);
		owner = settingsView;
		// The layout is chosen only while ExceptionMonitor.a is zero; otherwise that block is
		// skipped and the panel is still added.
		int state = ExceptionMonitor.a;
		try
			{
			boolean labelMode = AppContext.getInstance().isAdvanced();
			if (state == 0)
				{
				if (labelMode)
					{
					this.layoutMode = 0;
					this.configure(0, 1);
					}
				else
					{
					this.layoutMode = 1;
					this.configure(0,0);
					}
				}
			this.addPanel(0, 0, strings[1], strings[0]);
			this.ready = true;
			this.dirty = false;
			this.apply(settingsView.session);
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
			// The key repeats every five characters, so character 5 uses the same key as character
			// 0; XOR with the same key undoes itself, so applying this twice returns the input.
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

	protected Object newPlot() { return new ViewContainer(this); }
	}
