/*
 * Creates two check boxes and a ComboSelector for a SectionSplitPane. Both check boxes report to
 * the caller's ActionListener, and the selector's editor reports to the given DocumentListener2,
 * so the parent handles every event. Check box labels come from a static table that is decoded
 * once when the class loads. firstView and secondView are not set by the constructor.
 */
package com.BrasaLin;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import com.DocumentListener2;

public class OptionsPanel2 {
    public JCheckBox primaryCheckBox;
    public JCheckBox secondaryCheckBox;
    public ComboSelector helper;
    protected ComponentView firstView;
    protected ComponentView secondView;
    final SectionSplitPane owner;
    /**
     * Decoded label table; entry 1 labels the primary check box and entry 0 the secondary one.
     */
    private final static String[] labels;


    static {
        // XOR-decode the check box labels
        String[] t_Encoded = { "", "" };
        String[] t_Decoded = new String[t_Encoded.length];
        for (int n = 0; n < t_Encoded.length; n++) {
            // Each string is decoded on its own, so the five-key cycle restarts at position 0 for
            // every entry.
            char[] t_Chars = t_Encoded[n].toCharArray();
            for (int i = 0; i < t_Chars.length; i++) {
                int t_Key;
                switch (i % 5) {
                    case 0:
                        t_Key = 70;
                        break;
                    case 1:
                        t_Key = 44;
                        break;
                    case 2:
                        t_Key = 50;
                        break;
                    case 3:
                        t_Key = 120;
                        break;
                    default:
                        t_Key = 27;
                        break;
                }
                t_Chars[i] = (char) (t_Chars[i] ^ t_Key);
            }
            // Interning makes each decoded label share the single pooled instance of an equal
            // string.
            t_Decoded[n] = new String(t_Chars).intern();
        }
        labels = t_Decoded;
    }


    public OptionsPanel2(final SectionSplitPane aParent, ActionListener aActionHandler, DocumentListener2 aDocumentListener) {
        super();
        int t_Mode = OptionFlags.mode;
        owner = aParent;

        // Note the reversed indexes: the primary box takes the second label.
        primaryCheckBox = new JCheckBox(labels[1]);
        secondaryCheckBox = new JCheckBox(labels[0]);
        helper = new ComboSelector();

        primaryCheckBox.addActionListener(aActionHandler);
        secondaryCheckBox.addActionListener(aActionHandler);
        helper.getEditor().addListener(aDocumentListener);
        // A nonzero OptionFlags.mode flips GlobalFlags.toggled on every construction, so its value
        // depends on how many instances have been built; ModelState reads the same flag.
        if (t_Mode != 0) {
            GlobalFlags.toggled = !GlobalFlags.toggled;
        }
    }
}
