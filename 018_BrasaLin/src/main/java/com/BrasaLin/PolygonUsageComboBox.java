/*
 * Combo box with three polygon-usage labels whose selected position maps straight to a
 * PolygonUsage constant.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageComboBox extends JComboBox<String> {

	public PolygonUsageComboBox(Config3 config) {
        super();
        if (Config3.mode != 0) {
            AppContext2.counter++;
        }
        owner = config;

        // Items are added from table entries 2, 0 and 1, so position 0 shows strings[2].
        addItem(strings[2]);
        addItem(strings[0]);
        addItem(strings[1]);
    }


    /**
     * The selected position is used as an ordinal, so item order must match the enum's constant
     * order; with no selection, index -1 makes the array access throw
     * ArrayIndexOutOfBoundsException.
     */
    public PolygonUsage getPolygonUsage() {
        return PolygonUsage.values()[
            getSelectedIndex()];
    }


    final Config3 owner;

	
	private static final String []strings;
	static {
		String[] S = new String[] {
				"",
				"",
				""
		};
		for (int i = 0;i < S.length;i++) S[i] = decode(S[i]);
		strings = S;
	}

	// XOR-decodes an embedded string with this class's key.
	private static String decode(String s) {
		int[] key = {26, 63, 80, 96, 121};
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
