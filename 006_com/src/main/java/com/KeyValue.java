package com;

public class KeyValue {

    final TraceSet owner;
    public String key;
    public String value;

    public KeyValue(TraceSet owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

}
