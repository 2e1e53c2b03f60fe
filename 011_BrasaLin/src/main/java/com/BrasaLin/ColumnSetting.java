/*
 * Holds one column's settings: the owning workspace, a type code, a default value, flags and an
 * index.
 */
package com.BrasaLin;

public class ColumnSetting {
    final Workspace2 owner;
    public int typeCode;
    public double defaultValue;
    public int flags;
    public int index;

    /**
     * Starts with a zero default and no flags, and leaves the index at Java's default of zero.
     */
    public ColumnSetting(Workspace2 owner,int initialTypeId){

        this.owner = owner;
        this.defaultValue = 0;
        flags = 0;
        typeCode = initialTypeId;
    }

}
