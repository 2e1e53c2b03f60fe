/*
 * Mutable record of row, column, offsets, scale, visibility and selection, bound to a fixed
 * StateRecordHost owner; new records start hidden and unselected.
 */
package com.BrasaLin;

public class StateRecord {

    public int      row, column;
    public double   offsetX, offsetY;
    public double   scale;
    public boolean  visible;
    public boolean  selected;
    final StateRecordHost owner;

    protected StateRecord(final StateRecordHost p_owner) {
        owner       = p_owner;
        visible     = false;
        selected    = false;
    }
}
