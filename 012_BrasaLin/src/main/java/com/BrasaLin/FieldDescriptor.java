/*
 * Plain holder for a field's name, label, value range, precision, scale, owning table and flags;
 * only visible and selected get explicit defaults.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class FieldDescriptor {
    public String name;
    public String label;
    public double minValue;
    public double maxValue;
    public int precision;
    public boolean visible;
    public boolean selected;
    public double scale;
    public Table_Abstract table;
    public boolean required;

    public FieldDescriptor() {
        this.visible = false;
        this.selected = false;
    }
}
