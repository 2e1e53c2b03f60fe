package com.BrasaLin;

import javax.swing.JComponent;

/**
 * Entry with a category, an expansion state, a display label and an optional
 * component, owned by a ModelHost.
 *
 */
public class ModelItem
{
	public Controller model;
	public JComponent component;
	public String description;
	
	public NodeKind category;
	public boolean expanded;
	public String tooltip;
	public String label;
	
	final ModelHost owner;
	

/**
 * Constructs a new item.
 * @param owner the host that owns this item
 */
protected ModelItem(ModelHost owner)
{
	this.owner = owner;
	
	category  = NodeKind.Root;
	expanded = false;
	component = null;
	tooltip = "";
	label = strings[0];
	description = "";
}


/**
 * Returns the display label for this entry.
 * @return the label
 */
@Override
public String toString()
{
	return label;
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
			case 0: key = 72; break;
			case 1: key = 125; break;
			case 2: key = 74; break;
			case 3: key = 125; break;
			default: key = 32; break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
}

private static final String[] strings = { decode("") };
}
