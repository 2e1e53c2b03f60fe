/*
 * Holds a label, a unit and a minimum/maximum range for one result, linked to its Category; the
 * text starts empty and the numbers start at zero.
 */
package com.BrasaLin;

public class ResultRecord {

    public String label;
    public String unit;
    public double minimum;
    public double maximum;

    final Category parent;

    protected ResultRecord(Category owner) {
        this.parent = owner;
        this.label = "";
        this.unit = "";
        this.minimum = 0;
        this.maximum = 0;
    }
}
