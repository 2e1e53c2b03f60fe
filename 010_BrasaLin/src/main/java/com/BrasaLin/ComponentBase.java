/*
 * Base state for a UI component tied to a Host3 owner. The constructor stores the owner and starts
 * the component disabled with no view. It sets an empty tooltip and hint, the Defaults.Root model,
 * and a display text from the class's static string, which toString returns.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class ComponentBase {

    final Host3 host;
    public boolean enabled;
    public JComponent view;
    public String tooltip;
    public String displayText;
    public String hint;
    public SettingsModel link;
    public Defaults model;
    private static final String TEXT;

    static {
        // The literal's characters are XORed in place with a five-value key cycle, position i
        // using key i % 5. The result is interned once and shared by all instances.
        char[] buf = "".toCharArray();

        for (int i = 0; i < buf.length; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 'x';
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 15;
                break;
            case 3:
                key = 81;
                break;
            default:
                key = 'z';
            }
            buf[i] ^= key;
        }
        TEXT = (new String(buf)).intern();
    }

    protected ComponentBase(Host3 owner)
    {
        boolean b = ExceptionMonitor.a != 0;

        host = owner;
        model = Defaults.Root;
        enabled = false;
        view = null;
        tooltip = "";
        displayText = TEXT;
        hint = "";
        if (b) {
            ++ExceptionMonitor.a;
        }
    }

    @Override
    public String toString() {
        return displayText;
    }

}
