package com.BrasaLin;

import com.ColumnType;

public class ColumnDefinition {
    public String name;
    public int index;
    public ColumnType type;
    final ColumnTable owner;

    protected ColumnDefinition(ColumnTable owner) {
        this.owner = owner;
    }
}
