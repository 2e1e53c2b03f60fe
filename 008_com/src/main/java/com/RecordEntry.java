package com;

public class RecordEntry {
    public int index = -9999;
    public String label;
    public DataType item;
    public int count;
}
