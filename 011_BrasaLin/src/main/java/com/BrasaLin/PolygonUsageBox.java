/*
 * Combo box of three text entries that maps the selected row back to a PolygonUsage constant by
 * its position.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageBox extends JComboBox<String> {
    final OwnerWindow parent;

    public PolygonUsageBox(OwnerWindow context) {
        parent = context;
        // Rows are filled from table entries 1, 2, 0 in that order, and row k becomes
        // PolygonUsage.values()[k].
        addItem(strings[1]);
        addItem(strings[2]);
        addItem(strings[0]);
    }

    public PolygonUsage getSelectedUsage() {
        // Needs a selection: with none, getSelectedIndex gives -1 and the array access throws.
        return PolygonUsage.values()[getSelectedIndex()];
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] out = { "", "", "" };
        for (int i = 0; i < out.length; i++) {
            char[] cc = out[i].toCharArray();
            for (int i2 = 0; i2 < cc.length; i2++) {
                cc[i2] = (char) (cc[i2] ^
                        "T67(b".charAt(i2 % 5));
            }
            out[i] = new String(cc).intern();
        }
        strings = out;
    }

}
