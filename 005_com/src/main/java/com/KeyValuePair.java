package com;

public class KeyValuePair {
    public String key;
    public String value;
    final ParentContext parent;

    public KeyValuePair(ParentContext parentcontext, String key, String value) {
        parent = parentcontext;
        this.key = key;
        this.value = value;
    }
}
