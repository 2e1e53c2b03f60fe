/*
 * Holds one table column or row: its name, label and unit from construction, plus a value, a
 * checked flag and an index that callers set later. value starts at -999f and index at -1 until
 * their setters are called.
 */
package com.BrasaLin.Echos;

public class ColumnInfo {
    String name;
    String label;
    String unit;
    float value = -999f;
    boolean checked = false;
    int index = -1;

    public ColumnInfo(String name, String label, String unit) {
        this.name = name;
        this.label = label;

        this.unit = unit;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Label and unit are changed together; there is no setter for either on its own.
     */
    public void setLabelAndUnit(String label, String unit)
    {
        this.label = label;
        this.unit = unit;
    }

}
