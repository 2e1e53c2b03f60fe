/*
 * Pairs a string name with a RecordHandler value, both set by the constructor.
 */
package com.BrasaLin;

public class NamedEntry2 {
    public String name = "";
    RecordHandler value = null;

    public NamedEntry2(String name, RecordHandler value) {
        this.name = name;
        this.value = value;
    }
}
