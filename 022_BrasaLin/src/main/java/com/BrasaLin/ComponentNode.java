/*
 * Holds one node of a component tree: its owning tree, a root category, an optional Swing
 * component and style, title, text and tooltip strings, and a visibility flag. toString returns
 * the text field.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ComponentNode
{
	/**
	 * A new node starts hidden, with no component, under the Root category, with an empty title
	 * and tooltip and the shared decoded string as its text.
	 */
	protected ComponentNode(ComponentTree owner)
	{
		boolean b = NodeCategory.flag;
		this.owner = owner;
		this.rootNode = NodeCategory.Root;
		this.visible = false;
		this.component = null;
		this.title = "";
		this.text = ComponentNode.lookupStrings;
		this.tooltip = "";
		if (b) AppContext.flag = !AppContext.flag;
	}

	@Override
	public String toString()
	{
		return this.text;
	}

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 58;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interning lets equal decoded strings share one instance.
		return new String(chars).intern();
	}

	final ComponentTree owner;
	
	private static final String lookupStrings = decode("");
	public JComponent component;
	public NodeStyle style;
	public String title;
	public String text;
	public String tooltip;
	public NodeCategory rootNode;
	
	public boolean visible;
}
