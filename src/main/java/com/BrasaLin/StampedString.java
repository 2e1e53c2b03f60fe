/*
 * Pairs a text with a millisecond timestamp, both set by the constructor.
 */
package com.BrasaLin;

public class StampedString {
    public String text = "";

    public StampedString(String text, long timeMillis) {
            this.text = text;
            this.timeMillis = timeMillis;
    }

    public long timeMillis = 0L;
}
