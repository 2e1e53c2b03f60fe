/*
 * A mutable string key and value bound to the Segy_Dictionary given at construction, which never
 * changes afterwards.
 */
package com;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

public class KeyValue {

    final Segy_Dictionary owner;
    public String key;
    public String value;

    public KeyValue(Segy_Dictionary owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

}
