/*
 * Groups the input controls for one parameter: a checkbox, a combo list wrapper and two text
 * fields, together with the layout widget they belong to. The controls are created with their
 * starting texts in the constructor and exposed as public fields, so the surrounding code places
 * them and reads their values.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class ParamPanel {
    public JCheckBox checkBox;
    public ComboStringListWrapper inputPanel;
    public JTextField valueField;
    public JTextField nameField;
    final LinearLayoutWidget owner;

    protected ParamPanel(LinearLayoutWidget view)
    {
        // The layout widget is kept as the final owner of these controls.
        this.owner = view;
        this.checkBox = new JCheckBox(strings[1]);
        this.inputPanel = new ComboStringListWrapper();
        // The value field starts as "0", while the name field and the checkbox label take their
        // texts from the strings table.
        this.valueField = new JTextField("0");
        this.nameField = new JTextField(strings[0]);
    }

    /**
     * Two texts: index 0 fills the name field and index 1 labels the checkbox.
     */
    private static final String[] strings = new String[2];

    // masked texts, decoded once when the class loads
    static {
        String[] encoded = { "", "" };
        // Each character is XORed with a mask picked by its position modulo 5, and the resulting
        // text is interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] charArray = encoded[index].toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                charArray[i] = (char)(charArray[i] ^ mask);
            }
            strings[index] = new String(charArray).intern();
        }
    }
}
