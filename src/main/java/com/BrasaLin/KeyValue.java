/*
 * A labelled string value tied to the DebugFlags instance passed in, which owner keeps.
 */
package com.BrasaLin;

public class KeyValue {
    public String label;
    public String value;
    final DebugFlags owner;

    public KeyValue(DebugFlags owner, String label, String value) {
        this.owner = owner;
        this.label = label;
        this.value = value;
    }
}
