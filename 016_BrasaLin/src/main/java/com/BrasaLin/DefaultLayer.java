package com.BrasaLin;

public class DefaultLayer extends SettingsTabPane implements LayerDescriptor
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
	public String getTitle()
	{
		return strings[1];
	}

	@Override
	public String getLabel()
	{
		return strings[2];
	}

	@Override
	public String getName()
	{
		return strings[0];
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	public DefaultLayer()
	{
		super(AppContext.getInstance().getProjectModel(), strings[2],
				Model.Geometry);
	}

}
