/*
 * Plain holder linking a DataType item to a label and a count, with an index that starts at -9999.
 */
package com;

import com.SoldeBex.Data.DataType;

public class RecordEntry {
    public int index = -9999;
    public String label;
    public DataType item;
    public int count;
}
