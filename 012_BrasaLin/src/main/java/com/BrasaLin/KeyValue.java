package com.BrasaLin;

public class KeyValue {
    public String label;
    public String value;
    final KeyValueStore owner;

    public KeyValue(KeyValueStore owner, String label, String value) {
        this.owner = owner;
        this.label = label;
        this.value = value;
    }
}
