/*
 * Holds a text value with a long timestamp; both fields are public and set by the constructor.
 */
package com.BrasaLin;

public class StampedValue {
    public String text;
    public long timestamp;

    public StampedValue(String t, long ts) {
        this.text = "";
        this.timestamp = 0L;
        this.text = t;
        this.timestamp = ts;
    }
}
