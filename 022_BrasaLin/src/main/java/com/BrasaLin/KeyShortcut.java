package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyShortcut {
    public int keyCode;
    public String keyText;
    public ToggleState shiftMode;
    public ToggleState ctrlMode;
    public ToggleState altMode;
    final EventOwner owner;

    public KeyShortcut(final EventOwner owner, final int keyCode, String keyText, final ToggleState shiftMode, final ToggleState ctrlMode, final ToggleState altMode) {
        super();
        this.owner = owner;
        this.keyCode = 48;
        this.keyText = "";
        this.shiftMode = ToggleState.Off;
        this.ctrlMode = ToggleState.Off;
        this.altMode = ToggleState.Off;
        try {
            this.keyCode = keyCode;
            this.keyText = keyText;
            if (this.keyText == null) {
                this.keyText = KeyEvent.getKeyText(keyCode);
            }
            if (keyCode == 44) {
                this.keyText = KeyShortcut.decodedStrings[0];
            }
            if (keyCode == 46) {
                this.keyText = KeyShortcut.decodedStrings[1];
            }
            if (keyCode == 59) {
                this.keyText = "";
            }
            if (keyCode == 47) {
                this.keyText = "";
            }
            this.shiftMode = shiftMode;
            this.ctrlMode = ctrlMode;
            this.altMode = altMode;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] decodedStrings;

    static {
        final String[] encoded = { "", "" };
        decodedStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ "\u0043\u0054\u0030\u0003\u0067".charAt(j % 5));
            }
            decodedStrings[n] = new String(chars).intern();
        }
    }
}
