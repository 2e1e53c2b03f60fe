/*
 * Holds the name, data type and index of one value, tied to its owning ValueTable.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ValueDescriptor {

    protected ValueDescriptor(ValueTable owner) {
        this.owner = owner;
    };

    final ValueTable owner;
    public String name;
    public DataType dataType;
    public int index;
}
