/*
 * Holds one control entry's state: its kind, enabled flag, Swing component, label, display text
 * and tooltip, tied to the ParentWidget that owns it. toString returns the display text.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ControlNode {

	protected ControlNode(ParentWidget _owner) {
		// When NodeKind.guard is nonzero, building a node flips the shared AppContext.flag once
		// per construction.
		int f = NodeKind.guard;
		owner = _owner;
		type = NodeKind.Root;
		enabled = false;
		component = null;
		label = "";
		text = s_DefaultText;
		tooltip = "";
		if (f != 0)
			AppContext.flag = !AppContext.flag;
	}

	@Override
	public String toString() {
		return text;
	}

	public NodeKind type;
	public boolean enabled;
	public DataSession layout;
	public JComponent component;
	public String label;
	public String text;
	public String tooltip;

	final ParentWidget owner;

	/**
	 * Built once at class load and used as the starting text of every node.
	 */
	private final static String s_DefaultText;
	static {
		char[] arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "I|!?\u0011".charAt(i % 5);
		}
		s_DefaultText = new String(arr).intern();
	}

}
