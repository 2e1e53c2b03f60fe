/*
 * Pairs a display label with a ValueCallback target; the constructor stores both as given.
 */
package com.BrasaLin;

public class NamedEntry {
    public String label = "";
    ValueCallback target = null;
    public NamedEntry(String text, ValueCallback target) {
        this.label = text;
        this.target = target;
    }
}
