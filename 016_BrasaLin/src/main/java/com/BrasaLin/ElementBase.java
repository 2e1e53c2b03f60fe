/*
 * Base for tree elements: it holds a fixed owner plus public display state, and toString returns
 * the label so lists and trees can show it. Every new element starts inactive, with no component,
 * empty text and tooltip, and the label taken from a class-wide constant decoded once.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ElementBase {

	final ParentModel owner;
	public boolean active;
	public NodeType root;
	public JComponent component;
	public Context settings;
	public String label;
	public String text;
	public String tooltip;

	protected ElementBase(ParentModel owner) {
		// The flag is read before any field is set; when it is true, each construction flips the
		// shared AppContext.toggle.
		boolean flag = NodeType.flag;
		this.owner = owner;
		this.root = NodeType.Root;
		this.active = false;
		this.component = null;
		text = "";
		tooltip = "";
		label = title;
		if (flag) AppContext.toggle = !AppContext.toggle;
	}

	@Override
	public String toString() {
		return label;
	}

	// Strings are stored XOR-masked with a five-character key.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String title = decode("");
}
