/*
 * Holds one keyed record: a key, a label, a hint, a LoopFlags source and the ParameterBinder it
 * was made for, plus two derived key strings. The constructor builds keyDisplay and keyAlias by
 * appending decoded suffixes to the key. The suffix table is filled by the static initializer,
 * which always runs before the first constructor call. All fields except store are public and
 * nothing recomputes the derived strings, so assigning a new key later leaves keyDisplay and
 * keyAlias describing the old one.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class KeyedEntry
{
    public String key;
    public String keyDisplay;
    public String keyAlias;
    public String label;
    public String hint;
    public LoopFlags source;
    final ParameterBinder store;
    
    public KeyedEntry(final ParameterBinder store, final String key, final LoopFlags source, final String label, final String hint) {
        final int k = ExceptionMonitor.a;
        this.store = store;
        this.source = source;
        this.key = key;
        // keyDisplay takes suffix strings[1] and keyAlias takes strings[0]; a null key still
        // yields a string, because Java concatenation turns null into "null".
        this.keyDisplay = key + KeyedEntry.strings[1];
        this.keyAlias = key + KeyedEntry.strings[0];
        this.label = label;
        this.hint = hint;
        // The counter is bumped only when the value read from ExceptionMonitor.a at entry was
        // nonzero.
        if (k != 0) {
            ++AppContext.counter;
        }
    }
    
    private static final String[] strings;
    
    // Decodes the obfuscated string constants.
    static {
        // Two passes fill the table: state -1 stores slot 0 and switches to state 0, which stores
        // slot 1 and leaves the loop.
        final String[] array = new String[2];
        int index = 0;
        String s = "";
        int state = -1;
        decode:
        while (true) {
            final int current = state;
            final char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                // Keys cycle by position modulo 5, so position 3 uses 30 and position 5 starts
                // again at 108.
                switch (i % 5) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 30;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            s = new String(chars).intern();
            switch (current) {
                default: {
                    array[index] = s;
                    state = 0;
                    index = 1;
                    s = "";
                    continue;
                }
                case 0: {
                    array[index] = s;
                    break decode;
                }
            }
        }
        strings = array;
    }
}
