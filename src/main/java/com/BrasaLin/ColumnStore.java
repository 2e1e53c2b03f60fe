package com.BrasaLin;

import java.util.HashMap;

/**
 * The values a task has written into the project's tables, by table, column and trace id
 * (the last value written for an id is kept).
 */
public class ColumnStore
{
    protected HashMap<String, HashMap<Integer, Double>> columns = new HashMap<String, HashMap<Integer, Double>>();

    public void put(String table, String column, int id, double value)
    {
        String key = table + '\n' + column;
        HashMap<Integer, Double> values = columns.get(key);
        if (values == null)
        {
            values = new HashMap<Integer, Double>();
            columns.put(key, values);
        }
        values.put(id, value);
    }
}
