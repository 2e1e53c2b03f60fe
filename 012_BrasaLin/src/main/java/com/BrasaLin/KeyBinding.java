/*
 * Holds one key assignment for a KeyBindingSet: a key code, the text shown for it, and three
 * modifier states. The constructor first sets defaults and then overwrites them from its
 * arguments. Display text comes from Name, or from AWT when Name is null, and four specific key
 * codes override that text. Two of them take entries from a static string table that is decoded
 * once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyBinding
{
    public KeyBinding(KeyBindingSet owner1, int Key, String Name, ModifierState control, ModifierState alt, ModifierState shift)
    {
        // Store reference to context that owns this object
        owner = owner1;
        
        // The defaults are set before the try, so if the try throws partway the fields still hold
        // values (code 48, modifiers Off) and not nulls.
        keyCode = 48;
        keyText = "";
        firstModifier = ModifierState.Off;
        secondModifier = ModifierState.Off;
        thirdModifier = ModifierState.Off;

        try
        {
            keyCode = Key;
            keyText = Name;

            // A null Name falls back to AWT's KeyEvent.getKeyText for the code.
            if (keyText == null)
                keyText = KeyEvent.getKeyText(Key);

            // These overrides ignore Name: for example, Key 44 with Name "X" still ends up with
            // strings[0].
            if (Key == 44)
                keyText = strings[0];

            if (Key == 46)
                keyText = strings[1];

            // Codes 59 and 47 have their text cleared, whatever Name or the AWT lookup supplied.
            if (Key == 59)
                keyText = "";

            if (Key == 47)
                keyText = "";

            // The control, alt and shift arguments map to the first, second and third modifier, in
            // that order.
            firstModifier = control;
            secondModifier = alt;
            thirdModifier = shift;
        }
        catch (Exception ee)
        {
            // Unlike the other classes here, the constructor logs the exception and does not
            // rethrow it, so construction always completes.
            ExceptionMonitor.add(ee);
        }
    }

    //#region INSTANCE FIELDS

    public int keyCode; // Java Awt EVent KEY_
    public String keyText; // Java Awt EVent KEY_ Text
    public ModifierState firstModifier;
    public ModifierState secondModifier;
    public ModifierState thirdModifier;

    //#endregion

    //#region OWNER CONTEXT

    final KeyBindingSet owner;

    //#endregion

    //#region STATIC FIELDS

    private static final String[] strings;

    static
    {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];

        // Each table entry is decoded separately, and the key position restarts at 0 for every
        // entry.
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();

            // XOR each character with a repeating five-step key
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                // The key depends on the character position mod 5: positions 0 to 4 use 42, 14,
                // 13, 56 and 95, position 5 wraps back to 42, and position 7 (7 % 5 = 2) uses 13.
                switch (k % 5)
                {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 56;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }

            // The decoded text is interned, so equal strings share one instance.
            strings[n] = new String(chars).intern();
        }
    }

    //#endregion
}
