/*
 * Holds one column's name, position and data type, tied to the ColumnTable that created it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnDefinition {
    public String name;
    public int index;
    public DataType type;
    final ColumnTable owner;

    protected ColumnDefinition(ColumnTable owner) {
        this.owner = owner;
    }
}
