package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * A tree node holding ensembles.
 */
public class EnsembleHolder extends NodeBase
{
	/**
	 * Constructor.
	 *
	 * @param inObject the object
	 */
	public EnsembleHolder(EnsembleContainer inObject)
	{
		super(1);

		int flag = EnsembleContainer.mode;
		parent = inObject;
		try
		{
			boolean enabled = ProjectContext.getInstance().isEnabled();
			if(flag == 0)
			{
				if(enabled)
				{
					displayMode = 0;
					configure(0, 1);
				}
				else
				{
					displayMode = 1;
					configure(0, 0);
				}
			}

			setEntry(0, 0, strings[1], strings[0]);

			visible = true;
			selected = false;

			attachTo(parent.nodeData);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** An ensemble held by this. */
	public Ensemble primaryEnsemble = new Ensemble();

	/** An ensemble held by this. */
	public Ensemble secondaryEnsemble = new Ensemble();

	/** An ensemble held by this. */
	public Ensemble tertiaryEnsemble = new Ensemble();

	/** The settings for this ensemble. */
	public EnsembleSettings settings = new EnsembleSettings();

	/** The label for this ensemble. */
	public String label = strings[0];

	/** The index of this ensemble. */
	public int index = 1;

	/** The parent {@link EnsembleContainer} in which this is held. */
	final EnsembleContainer parent;

	private static final String[] strings;

	static
	{
		String[] table = new String[2];
		int slot = 0;
		String encoded = "";
		int state = -1;
		while(true)
		{
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for(int k = 0; k < length; k++)
			{
				int key;
				switch(k % 5)
				{
					case 0:
						key = 127;
						break;
					case 1:
						key = 103;
						break;
					case 2:
						key = 49;
						break;
					case 3:
						key = 113;
						break;
					default:
						key = 91;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			String decoded = new String(chars).intern();
			switch(current)
			{
				case 0:
					table[slot] = decoded;
					break;
				default:
					table[slot] = decoded;
					slot = 1;
					encoded = "";
					state = 0;
					continue;
			}
			break;
		}
		strings = table;
	}

}
