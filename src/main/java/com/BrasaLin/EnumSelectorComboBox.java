/*
 * Offers three fixed labels in a Swing combo box and maps the chosen position onto the
 * PolygonUsage constant with the same ordinal. The labels are built once by a static initializer
 * that XOR-decodes stored text, so the constructor only adds them in table order.
 */
package com.BrasaLin;

import javax.swing.JComboBox;

public class EnumSelectorComboBox extends JComboBox<String> {

    final PolygonEditor parent;
    public EnumSelectorComboBox(PolygonEditor parent) {
        this.parent = parent;
        addItem(strings[0]);
        addItem(strings[1]);
        addItem(strings[2]);
    }
    /**
     * This index-to-constant mapping relies on the item order matching the declaration order of
     * PolygonUsage; if the selection is cleared, getSelectedIndex returns -1 and the array lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    public com.SoldeBex.Shared.PolygonUsage selectedMode() {
        return com.SoldeBex.Shared.PolygonUsage.values()[getSelectedIndex()];
    }

    private static final String[] strings;
    static {
        int i;
        String[] result = new String[3];
        String[] target = result;
        i = 0;
        String s = "";
        // next drives a small state machine: its start value -1 falls to the default branch and
        // fills slot 0, state 0 then fills slot 1, and state 1 fills slot 2 and leaves the loop
        // through label0.
        int next = -1;
        // each entry is XORed with a five-character key
        do {
            label0:
            {
                int state = next;
                char chars[] = s.toCharArray();
                int length = chars.length;
                char buffer[] = chars;
                for (int pos = 0; (length = length) > pos; pos++) {
                    char c = buffer[pos];
                    buffer[pos] = (char) (c ^ ("6yI\fm".charAt(pos % 5)));
                }

                String decoded = (new String(buffer)).intern();
                switch (state) {
                    default:
                        target[i] = decoded;
                        target = result;
                        i = 1;
                        s = "";
                        next = 0;
                        break;

                    case 0: // '\0'
                        target[i] = decoded;
                        target = result;
                        i = 2;
                        s = "";
                        next = 1;
                        break;

                    case 1: // '\001'
                        target[i] = decoded;
                        break label0;
                }
                continue;
            }
            break;
        } while (true);
        strings = result;
    }
}
