/*
 * Holds one column's name, position and data type, tied to the ColumnSet that created it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnDescriptor {

    public String name;

    public int index;

    public DataType type;

    final ColumnSet owner;


    protected ColumnDescriptor(ColumnSet owner) {
        this.owner = owner;
    }
}
