/*
 * A combo box of three fixed usage choices whose positions map directly onto PolygonUsage
 * constants. The labels come from a static table filled once when the class loads, and
 * getSelectedUsage turns the selected position into the enum constant with the same ordinal.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class UsageComboBox extends JComboBox<String> {

    /*-----Constructor--------------------------------------------------------------------------------------*/

    public UsageComboBox(GlobalFlags newOwner) {
        final boolean debug = GlobalFlags.debugMode;

        owner = newOwner;

        addItem(strings[0]);
        addItem(strings[1]);
        addItem(strings[2]);

        if (debug) {
            AppContext.debugToggle = !AppContext.debugToggle;
        }
    }

    /**
     * The position must equal the enum ordinal, since items are added in label-table order;
     * reordering either side changes the usage returned. With no selection getSelectedIndex is -1
     * and the lookup throws, but after construction the default model has already selected the
     * first item added, giving index 0.
     */
    public PolygonUsage getSelectedUsage() {
        // sensitive to ordering of enum
        return PolygonUsage.values()[getSelectedIndex()];
    }

    /*-----Instance variables-------------------------------------------------------------------------------*/

    final GlobalFlags owner;

    private static final String[] strings;

    static {
        // Three slots, filled in order 0, 1, 2 by the loop below.
        String[] decoded = new String[3];
        int decodedIndex = 0;
        String decodedString = "";
        int part = -1;

        decode:
        for (;;) {
            final String source = decodedString;
            char[] charArray = source.toCharArray();
            final int length = charArray.length;
            // Each character is XORed with one of five key characters chosen by its position
            // modulo 5, so positions 0 and 5 share a key.
            for (int i = 0; i < length; ++i) {
                final char ch = charArray[i];
                final int keyIndex = i % 5;
                char key = '\0';
                switch (keyIndex) {
                    case 0: {
                        key = '}';
                        break;
                    }
                    case 1: {
                        key = '|';
                        break;
                    }
                    case 2: {
                        key = '\\';
                        break;
                    }
                    case 3: {
                        key = '{';
                        break;
                    }
                    default: {
                        key = 'N';
                        break;
                    }
                }
                charArray[i] = (char)(ch ^ key);
            }
            final String internedString = new String(charArray).intern();
            // part acts as a state machine: -1 fills slot 0, 0 fills slot 1, and 1 fills slot 2
            // and publishes the array, so the loop makes exactly three passes.
            switch (part) {
                case 0: {
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 2;
                    decodedString = "";
                    part = 1;
                    continue;
                }
                case 1: {
                    decoded[decodedIndex] = internedString;
                    // The static final field is assigned only here, once all three slots are set.
                    strings = decoded;
                    break decode;
                }
                default: {
                    //
                    // This will be hit on the first pass through the loop
                    //
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 1;
                    decodedString = "";
                    part = 0;
                    continue;
                }
            }
        }
    }
}
