/*
 * Builds a settings host for a DataPanel that holds three Ensemble buffers, a parameter set, a
 * label and a version number. The constructor picks a layout depending on whether the application
 * is in advanced mode, adds one panel, marks the host ready and not dirty, then applies the
 * owner's session. newPlot supplies a MainPanel bound to this host.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LayerSettings extends PanelHost 
{
	final DataPanel owner;

	public com.SoldeBex.Ensemble.Ensemble firstBuffer = new com.SoldeBex.Ensemble.Ensemble();
	public com.SoldeBex.Ensemble.Ensemble secondBuffer = new com.SoldeBex.Ensemble.Ensemble();
	public com.SoldeBex.Ensemble.Ensemble thirdBuffer = new com.SoldeBex.Ensemble.Ensemble();
	public ParameterSet stats = new ParameterSet();
	/**
	 * The static block runs before any instance exists, so strings[1] is already decoded when this
	 * initializer runs.
	 */
	public String label = strings[1];
	public int version = 1;

	private static final String[] strings;

	// The texts are kept XOR-encoded and decoded once when the class loads
	static
	{
		String[] encoded =
		{ "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++)
			{
				int key;
				switch (c % 5)
				{
				case 0:
					key = 23;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 126;
					break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

	public LayerSettings(DataPanel theOwner)
	{
		super(1);

		owner = theOwner;
		try
		{
			// Advanced mode uses layout mode 0 with configure(0, 1), and the other branch uses
			// layout mode 1 with configure(0, 0). Both add the same panel.
			if (AppContext.getInstance().isAdvanced())
			{
				layoutMode = 0;
				configure(0, 1);
				addPanel(0, 0, strings[0], strings[1]);
			}
			else
			{
				layoutMode = 1;
				configure(0, 0);
				addPanel(0, 0, strings[0], strings[1]);
			}
			// These flags are set only if configuration and panel creation succeed. Otherwise the
			// failure is just logged and the session is not applied.
			ready = true;
			dirty = false;

			apply(owner.session);
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
		}
	}

	protected Object newPlot() { return new MainPanel(this); }
}
