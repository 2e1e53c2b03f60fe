/*
 * Defines a selectable geometry layer module whose menu name, title and icon name come from a
 * string table unmasked once at class load. The constructor registers it with the application
 * owner under the menu name and LayerType.Geometry.
 */
package com.BrasaLin;

public class GeometryModule extends ConflictTabs implements Describable
{
	private static final String[] strings;
	static
	{
		// the strings are stored XOR-masked
		final String[] encoded = { "", "", "" };
		final String[] ret = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++)
		{
			final char[] buf = encoded[idx].toCharArray();
			// Masks repeat every five characters, so the character at position 7 uses the case 2
			// mask because 7 % 5 = 2.
			for (int i = 0; i < buf.length; i++)
			{
				final int mask;
				switch (i % 5)
				{
					case 0: mask = 107; break;
					case 1: mask = 94; break;
					case 2: mask = 13; break;
					case 3: mask = 95; break;
					default: mask = 124; break;
				}
				buf[i] = (char)(buf[i] ^ mask);
			}
			ret[idx] = new String(buf).intern();
		}

		strings = ret;
	}
	


	@Override
	public String getTitle()
	{
		return strings[1];
	}

	@Override
	public String getMenuName()
	{
		return strings[0];
	}
	
	@Override
	public String getIconName()
	{
		return strings[2];
	}

	@Override
	public boolean isSelectable() {return true;}

	public GeometryModule()
	{
		super(AppContext.getInstance().getOwner(), strings[0], LayerType.Geometry);
	}

}
