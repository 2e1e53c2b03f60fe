/*
 * Acts as a chart data source whose id, name and description come from the class's decoded text
 * table, and it always reports itself available. The constructor registers with the column manager
 * from AppContext2 under the same text that name returns, with the Geometry data kind.
 */
package com.BrasaLin;

public class DefaultLayer extends SettingsTabPane implements ChartDataSource
{
	private static final String[] strings;

	// The texts are kept XOR-encoded and decoded once when the class loads
	static
	{
		String[] encoded =
		{ "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++)
			{
				int key;
				// The key depends only on the character's position and repeats every five
				// characters.
				switch (c % 5)
				{
				case 0:
					key = 121;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 55;
					break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
	
	@Override
	public String description()
	{
		return strings[1];
	}

	@Override
	public String name()
	{
		return strings[2];
	}

	@Override
	public String id()
	{
		return strings[0];
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	public DefaultLayer()
	{
		super(AppContext2.getInstance().columnManager(), strings[2],
				DataKind.Geometry);
	}

}
