/*
 * Holds one keyboard shortcut: a key code, its display text and three ToggleState values, tied to
 * a ShortcutOwner. The constructor takes the text from KeyEvent.getKeyText when none is given,
 * then overrides it for four punctuation key codes. Any exception is logged, and fields not yet
 * assigned keep their defaults. The override texts come from a two-entry table filled at class
 * load.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyShortcut{
    /**
     * 48 is KeyEvent.VK_0.
     */
    public int keyCode = 48;
    public String keyText = "";
    public ToggleState primaryMode = ToggleState.Off;
    public ToggleState secondaryMode = ToggleState.Off;
    public ToggleState tertiaryMode = ToggleState.Off;
    final ShortcutOwner owner;

    public KeyShortcut(ShortcutOwner me, int keyCode2, String keyText2, ToggleState mmm1, ToggleState mmm2, ToggleState mmm3){
        // Assigned before the try so the final owner field is set on every path, including when an
        // exception is caught.
        owner = me;
        try{
            keyCode = keyCode2;

            keyText = keyText2;
            if(keyText2 == null)
                keyText = KeyEvent.getKeyText(keyCode2);

            // 44, 46, 59 and 47 are KeyEvent's comma, period, semicolon and slash codes; these
            // checks run after the null fallback, so they replace even caller-supplied text.
            if(keyCode == 44)
                keyText = strings[1];

            if(keyCode == 46)
                keyText = strings[0];

            if(keyCode == 59)
                keyText = "";

            if(keyCode == 47)
                keyText = "";

            primaryMode = mmm1;
            secondaryMode = mmm2;
            tertiaryMode = mmm3;
            return;
        }
        catch(Exception ee){
            ExceptionMonitor.add(ee);
        }
    }

    /**
     * Filled in order, entry 0 then entry 1, by the block below; entry 1 labels key 44 and entry 0
     * labels key 46.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String chunk = "";
        int state = -1;
        decode:
        while(true){
            int previous = state;
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            for(int charIndex = 0; length > charIndex; charIndex++){
                char current = chars[charIndex];
                int key;
                switch(charIndex % 5){
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 8;
                        break;
                }
                // Each character is XORed with a key chosen by its position modulo 5.
                chars[charIndex] = (char)(current ^ key);
            }
            String value = new String(chars).intern();
            switch(previous){
                case 0:
                    target[index] = value;
                    break decode;
                default:
                    target[index] = value;
                    index = 1;
                    target = decoded;
                    chunk = "";
                    state = 0;
            }
        }
        strings = decoded;
    }
}
