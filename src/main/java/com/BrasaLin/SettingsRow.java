/*
 * Groups the widgets of one settings row, namely a checkbox, a ComboStringListWrapper, a value
 * field starting at "0" and a name field, together with the LinearLayoutWidget it belongs to; the
 * constructor only creates the widgets and places none of them in a layout.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class SettingsRow {
    public JCheckBox enableCheckBox;
    public ComboStringListWrapper comboList;
    public JTextField valueField;
    public JTextField nameField;
    final LinearLayoutWidget parent;

    /**
     * Protected, so only classes in this package or subclasses can create a row.
     */
    protected SettingsRow(LinearLayoutWidget p) {
        this.parent = p;
        this.enableCheckBox = new JCheckBox(strings[1]);
        this.comboList = new ComboStringListWrapper();
        this.valueField = new JTextField("0");
        this.nameField = new JTextField(strings[0]);
    }

    private static final String[] strings;
    // String table; each entry is decoded with a rotating XOR key
    static {
        String[] table = new String[2];
        // Slot starts at 0 with step -1; the first pass writes slot 0, step becomes 0 and slot 1,
        // and the second pass writes slot 1 and stops, so both entries the constructor reads exist
        // before it runs.
        int slot = 0;
        String encoded = "";
        int step = -1;

        while(true) {
            char[] chars = encoded.toCharArray();

            for(int k = 0; chars.length > k; ++k) {
                char ch = chars[k];
                switch(k % 5) {
                    case 0:
                        chars[k] = (char)(ch ^ 27);
                        break;
                    case 1:
                        chars[k] = (char)(ch ^ 72);
                        break;
                    case 2:
                        chars[k] = (char)(ch ^ 80);
                        break;
                    case 3:
                        chars[k] = (char)(ch ^ 45);
                        break;
                    default:
                        chars[k] = (char)(ch ^ 101);
                }
            }

            table[slot] = (new String(chars)).intern();
            if (step == 0) {
                break;
            }
            ++step;
            slot = step + 1;
        }

        strings = table;
    }
}
