/*
 * Holds one mutable key and value string, together with a fixed reference to the Segy_Dictionary
 * passed at construction.
 */
package com;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

public class KeyValuePair {
    public String key;
    public String value;
    final Segy_Dictionary parent;

    public KeyValuePair(Segy_Dictionary parentcontext, String key, String value) {
        parent = parentcontext;
        this.key = key;
        this.value = value;
    }
}
