/*
 * Holds one key binding: a key code, a display label, the shift, ctrl and alt modifier states, and
 * the controller that owns it. The constructor takes the label from KeyEvent.getKeyText when none
 * is given, then replaces it for the comma, period, semicolon and slash keys. Exceptions are
 * recorded in ExceptionMonitor and not rethrown, so a failed construction still yields an object
 * holding the field defaults or the values assigned before the failure.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyBinding {
    public int keyCode = 48;
    public String keyLabel = "";
    public KeyModifier shiftState = KeyModifier.Off;
    public KeyModifier ctrlState = KeyModifier.Off;
    public KeyModifier altState = KeyModifier.Off;
    /**
     * Assigned before the try block, so owner is set even if a later step fails.
     */
    final AppController owner;

    public KeyBinding(AppController c, int keyCode, String keyLabel, KeyModifier shiftState, KeyModifier ctrlState,
            KeyModifier altState) {
        int m = TableUtils.controlFlag;
        owner = c;
        try {
            this.keyCode = keyCode;
            this.keyLabel = keyLabel;
            // The key checks run after the null check, so for these four keys the override
            // replaces even a label the caller supplied; VK_SLASH with any label ends with an
            // empty label.
            if (m == 0 && keyLabel == null) {
                this.keyLabel = KeyEvent.getKeyText(keyCode);
            }
            if (m == 0 && keyCode == KeyEvent.VK_COMMA) {
                this.keyLabel = strings[1];
            }
            if (m == 0 && keyCode == KeyEvent.VK_PERIOD) {
                this.keyLabel = strings[0];
            }
            if (m == 0 && keyCode == KeyEvent.VK_SEMICOLON) {
                this.keyLabel = "";
            }
            if (m == 0 && keyCode == KeyEvent.VK_SLASH) {
                this.keyLabel = "";
            }
            // When controlFlag is nonzero only this comma override applies, and a null label stays
            // null.
            if (m != 0 && keyCode == KeyEvent.VK_COMMA) {
                this.keyLabel = "";
            }
            this.shiftState = shiftState;
            this.ctrlState = ctrlState;
            this.altState = altState;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    /**
     * Two entries, decoded once at class load by XOR-ing each character with a key picked by its
     * position modulo 5.
     */
    private static final String[] strings;
    static {
        String[] strs = new String[2];
        for (int index = 0; index < strs.length; index++) {
            char[] cs = "".toCharArray();
            for (int k = 0; k < cs.length; ++k) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 125;
                        break;
                    default:
                        key = 88;
                        break;
                }
                cs[k] = (char) (cs[k] ^ key);
            }
            strs[index] = new String(cs).intern();
        }

        strings = strs;
    }
}
