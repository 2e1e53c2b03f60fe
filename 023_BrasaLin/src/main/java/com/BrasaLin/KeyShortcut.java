/*
 * Holds one keyboard shortcut for an AppContext2: a key code, its display text and three
 * ModifierState values.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyShortcut
{
    private static final String[] strings;
    final AppContext2 owner;
    public int keyCode;
    public String keyText;
    public ModifierState primaryState;
    public ModifierState secondaryState;
    public ModifierState tertiaryState;
    
    static {
        final String[] encoded = { "", "" };
        final char[] key = { 35, 92, 32, 9, 68 };
        final String[] decoded = new String[2];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char)(chars[k] ^ key[k % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    /**
     * Every field first gets a default: code 48 (KeyEvent.VK_0), empty text and all modifiers Off,
     * so any field the try block does not reach keeps its default. A null keyText becomes
     * KeyEvent.getKeyText(keyCode). After that, comma (44) and period (46) take their text from
     * the string table, and semicolon (59) and slash (47) get empty text, even when the caller
     * passed a keyText.
     */
    public KeyShortcut(final AppContext2 owner, final int keyCode, final String keyText, final ModifierState primaryState, final ModifierState secondaryState, final ModifierState tertiaryState) {
        this.owner = owner;
        this.keyCode = 48;
        this.keyText = "";
        this.primaryState = ModifierState.Off;
        this.secondaryState = ModifierState.Off;
        this.tertiaryState = ModifierState.Off;
        try {
            this.keyCode = keyCode;
            this.keyText = keyText;
            if (keyText == null) {
                this.keyText = KeyEvent.getKeyText(keyCode);
            }
            if (keyCode == 44) {
                this.keyText = KeyShortcut.strings[1];
            }
            if (keyCode == 46) {
                this.keyText = KeyShortcut.strings[0];
            }
            if (keyCode == 59) {
                this.keyText = "";
            }
            if (keyCode == 47) {
                this.keyText = "";
            }
            this.primaryState = primaryState;
            this.secondaryState = secondaryState;
            this.tertiaryState = tertiaryState;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
