package com.BrasaLin;

/**
 * Data view over the current data store for the Geometry view type.
 *
 */
public class GeometryLayer extends TabbedDataView implements Labeled
{
	@Override
	public String getLabel()
	{
		return strings[1];
	}
	
	@Override
	public String getHint()
	{
		return strings[0];
	}
	
	@Override
	public String getTooltip()
	{
		return strings[2];
	}
	
	@Override
	public boolean isActive()
	{
		return true;
	}
	
	
/**
 * Constructs a new layer.
 *         
 */
public GeometryLayer()
{
	super(AppContext.getInstance().getStore(), strings[0], ViewType.Geometry);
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
			case 0: key = 23; break;
			case 1: key = 109; break;
			case 2: key = 121; break;
			case 3: key = 120; break;
			default: key = 39; break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
}

private static final String[] strings = {
	decode(""),
	decode(""),
	decode("")
};
}
