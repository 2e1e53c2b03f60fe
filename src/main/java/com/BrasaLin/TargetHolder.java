/*
 * Wraps a single Element set at construction and returns it through getTarget.
 */
package com.BrasaLin;

public class TargetHolder {

    Element target;

    public TargetHolder(Element item) {
        target = item;
    }

    public Element getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "";
    }
}
