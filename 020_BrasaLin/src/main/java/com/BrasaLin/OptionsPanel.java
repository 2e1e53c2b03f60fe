/*
 * Builds two check boxes and a string combo for a QueryPanel. The two boxes share one
 * ActionListener, and combo selections go to the given listener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class OptionsPanel {
	final QueryPanel parentView;
	public JCheckBox firstCheckBox;
	public JCheckBox secondCheckBox;
	public ComboStringListWrapper comboList;
	protected ComponentSet firstComponents;
	protected ComponentSet secondComponents;

	private static final String[] strings;
	static {
		// Fills both slots: index 0 first, then index 1 on the second and last pass.
		String[] decoded = new String[2];
		int i = 0;
		String s = "";
		int phase = -1;
		while (true) {
			String interned = new String(decodeChars(s.toCharArray())).intern();
			decoded[i] = interned;
			if (phase == 0) {
				break;
			}
			i = 1;
			s = "";
			phase = 0;
		}
		strings = decoded;
	}

	/**
	 * XORs each char with one of five keys chosen by position mod 5; applying it twice restores
	 * the input.
	 */
	private static char[] decodeChars(char[] chars) {
		int key;
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return chars;
	}

	public OptionsPanel(QueryPanel view, ActionListener e,
			GenericObjectListener.Listener l) {
		// While skipChecks is set, each new panel flips AppContext.toggleFlag, so two
		// constructions cancel out.
		boolean cond = ConflictTabbedPane.skipChecks;
		parentView = view;
		firstCheckBox = new JCheckBox(strings[1]);
		secondCheckBox = new JCheckBox(strings[0]);
		comboList = new ComboStringListWrapper();
		firstCheckBox.addActionListener(e);
		secondCheckBox.addActionListener(e);
		comboList.listener().addListener(l);
		if (cond) {
			AppContext.toggleFlag = !AppContext.toggleFlag;
		}
	}
}
