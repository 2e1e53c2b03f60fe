/*
 * Holds a widget's display data (mode, enabled flag, Swing component, label, text and tooltip)
 * together with its ViewOwner. The constructor fills in defaults, and toString returns text, so
 * list views show that text.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class WidgetBase {
	public ElevationMode mode;
	public boolean enabled;
	public JComponent component;
	public String label;
	public String text;
	public String tooltip;
	public ProjectContext2 renderer;
	private static final String key = decode("");


	@Override
	public String toString() {
		return text;
	}


	final ViewOwner parent;


	protected WidgetBase(ViewOwner param0) {
		int b = ElevationMode.debugFlag;
		parent = param0;
		mode = ElevationMode.Root;
		enabled = false;
		component = null;
		label = "";
		// The initial text comes from key, which decode computes once when the class loads.
		text = key;
		tooltip = "";
		if (b != 0) {
			AppController.dirty = !AppController.dirty;
		}
	}


	/**
	 * Each character is XORed with mask(i), so calling decode on its own output returns the
	 * original string.
	 */
	private static String decode(String key) {
		char[] result = key.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	// XOR mask cycling over five values by character position
	private static int mask(int index) {
		switch (index % 5) {
			case 0:
				return 51;
			case 1:
				return 89;
			case 2:
				return 61;
			case 3:
				return 109;
			default:
				return 42;
		}
	}
}
