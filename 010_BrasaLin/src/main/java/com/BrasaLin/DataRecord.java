package com.BrasaLin;
import com.SoldeBex.Data.DataType;

/**
 * DataRecord — simple value object holding a label, a count and a
 * column type.
 */
public class DataRecord {
    // --- Label string and associated column type ---
    public String label;
    public DataType source;

    // --- Numeric count value ---
    public int count;

    // --- Owning table ---
    final Table owner;

    protected DataRecord(Table table) {
        owner = table;
    }
}
