/*
 * Holds one keyboard binding: a key code, a display label and three modifier toggles, tied to the
 * owning AppState. The constructor takes the label from the caller or from KeyEvent.getKeyText,
 * then replaces it for four specific key codes, either with an entry of the class's decoded string
 * table or with an empty string.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyBinding
{
    public int keyCode = 48;
    
    public String label = "";
    
    public ToggleState ctrlMode = ToggleState.Off;
    
    public ToggleState shiftMode = ToggleState.Off;
    
    public ToggleState altMode = ToggleState.Off;
    
    final AppState owner;
    
    private static final String[] strings;
    
    public KeyBinding(AppState owner, int keyCode, String label, ToggleState ctrlMode, ToggleState shiftMode, ToggleState altMode)
    {
        // Set before the try block because a final field must be assigned on every path, including
        // the one where the catch swallows an exception.
        this.owner = owner;
        
        try
        {
            this.keyCode = keyCode;
            // A null label falls back to the platform's text for the key code; a non-null label,
            // even an empty one, is kept as given.
            this.label = (label != null ? label : KeyEvent.getKeyText(keyCode));
            
            // These overrides run after the fallback, so for these four codes the caller's label
            // is always replaced.
            if (keyCode == 44) {
                this.label = strings[1];
            }
            if (keyCode == 46) {
                this.label = strings[0];
            }
            if (keyCode == 59)
            {
                this.label = "";
            }
            if (keyCode == 47)
            {
                this.label = "";
            }
            this.ctrlMode = ctrlMode;
            this.shiftMode = shiftMode;
            this.altMode = altMode;
        }
        catch (Exception e)
        {
            // Failures are recorded and swallowed, so the binding is still created with the fields
            // set so far.
            ExceptionMonitor.add(e);
        }
    }
    
    static
    {
        // Decodes the string table: each character is XORed with a key chosen by its position
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key repeats every five characters, so position 7 uses the same key as
                // position 2.
                switch (pos % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
