/*
 * Collects ItemData records in insertion order; addEntry builds one from three strings and passes
 * any exception to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class EntryList {

    public ArrayList<ItemData> entries;

    public EntryList() {
        this.entries = new ArrayList<ItemData>();
    }

    /**
     * The second argument becomes label and the third becomes value.
     */
    public void addEntry(String value1, String value2, String value3) {
        try {
            ItemData item = new ItemData();
            item.key = value1;
            item.value = value3;
            item.label = value2;
            this.entries.add(item);
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }
}
