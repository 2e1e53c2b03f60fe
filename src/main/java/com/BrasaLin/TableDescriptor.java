package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.util.ArrayList;

/**
 * Describes a table.
 */
public class TableDescriptor {
    /**
     * Stores a descriptive title for the table.
     */
    public String label = "";

    /**
     * Stores the path for the table.
     */
    public String path = "";

    /**
     * Stores a list of the columns in the table.
     */
    public ArrayList<String> columns;

    /**
     * Stores whether the table should be editable
     */
    public boolean editable;

    /**
     * Stores the table for this object.
     */
    public Table_Abstract table;

    /**
     * Constructor
     */
    public TableDescriptor() {
        columns = new ArrayList<String>();
    }
}
