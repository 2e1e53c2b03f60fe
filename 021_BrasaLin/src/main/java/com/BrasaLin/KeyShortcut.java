/*
 * Holds one keyboard shortcut: a key code, a display label and the toggle state applied under no
 * modifier, Shift or Ctrl. The constructor also picks the label from the key code for a few
 * punctuation keys.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyShortcut {

    public int keyCode;
    public String label;
    public ToggleState normalState;
    public ToggleState shiftState;
    public ToggleState ctrlState;
    final ShortcutOwner owner;



    public KeyShortcut(ShortcutOwner owner, int keyCode, String label,
                       ToggleState normalState, ToggleState shiftState,
                       ToggleState ctrlState) {
        boolean early = Config6.enabled;

        // Default values are assigned before the try, so every field is already set if the body
        // throws partway.
        this.owner = owner;
        this.keyCode = '0';
        this.label = "";
        this.normalState = ToggleState.Off;
        this.shiftState = ToggleState.Off;
        this.ctrlState = ToggleState.Off;
        try {
            this.keyCode = keyCode;
            this.label = label;
            // A null label is replaced by the platform's key text for the code, but only when
            // Config6.enabled is off.
            if (!early && label == null) {
                this.label = KeyEvent.getKeyText(keyCode);
            }
            // The key whose label is always cleared by the check below is ',' when Config6.enabled
            // is on and '/' when it is off. With it off, ',' and '.' take labels from the string
            // table and ';' is cleared.
            int lastCode = ',';
            if (!early) {
                if (keyCode == ',') {
                    this.label = strings[0];
                }
                if (keyCode == '.') {
                    this.label = strings[1];
                }
                if (keyCode == ';') {
                    this.label = "";
                }
                lastCode = '/';
            }
            if (keyCode == lastCode) {
                this.label = "";
            }
            this.normalState = normalState;
            this.shiftState = shiftState;
            this.ctrlState = ctrlState;
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }



    // Decodes the string table
    static {
        String[] encoded = {"", ""};
        String[] temp_strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] temp_chars = encoded[index].toCharArray();
            for (int pos = 0; pos < temp_chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                temp_chars[pos] = (char) (temp_chars[pos] ^ mask);
            }
            temp_strings[index] = new String(temp_chars).intern();
        }
        strings = temp_strings;
    }



    private static final String[] strings;

}
