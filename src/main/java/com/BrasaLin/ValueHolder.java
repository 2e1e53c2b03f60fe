/*
 * Wraps one FileRecord; toString returns an empty string.
 */
package com.BrasaLin;

public class ValueHolder {
    public ValueHolder(FileRecord fr) {
        value = fr;
    }

    public FileRecord getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "";
    }

    FileRecord value;
}
