/*
 * Combo box offering three polygon usage choices from a string table built once in the static
 * initializer, mapping the chosen position back to a PolygonUsage by ordinal. The constructor adds
 * table entries 1, 0 and 2 in that order, so combo position i returns the i-th declared
 * PolygonUsage constant.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

/**
 * Combo box listing the polygon usage selections.
 */
public class PolygonUsageCombo extends JComboBox<String> {
    private static final String[] strings;

    final Config owner;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                int position = i % 5;
                // Key cycles through five fixed values by position mod 5 and is XORed into each
                // character.
                int key = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 80 : 78) : 23) : 29) : 88;
                chars[i] = (char) (chars[i] ^ key);
            }
            String value = new String(chars).intern();
            // Step -1 fills slot 0, step 0 fills slot 1, and step 1 fills slot 2 and exits the
            // loop.
            switch (step) {
                case 0: {
                    decoded[index] = value;
                    step = 1;
                    index = 2;
                    encoded = "";
                    break;
                }
                case 1: {
                    decoded[index] = value;
                    break decode;
                }
                default: {
                    decoded[index] = value;
                    step = 0;
                    index = 1;
                    encoded = "";
                }
            }
        }
        strings = decoded;
    }

    /**
     * Constructs the combo box populated with selections from the polygon usages.
     */
    public PolygonUsageCombo(Config config) {
        int guard = Config.guardCounter;
        this.owner = config;
        addItem(strings[1]);
        addItem(strings[0]);
        addItem(strings[2]);
        if (guard != 0) {
            AppContext.toggleFlag = !AppContext.toggleFlag;
        }
    }

    /**
     * Return enum from the selected index valuations.
     *
     * @return Returns an enum of PolygonUsage
     */
    public PolygonUsage getSelectedUsage() {
        // With nothing selected getSelectedIndex is -1 and this access throws
        // ArrayIndexOutOfBoundsException.
        return PolygonUsage.values()[getSelectedIndex()];

    }
}
