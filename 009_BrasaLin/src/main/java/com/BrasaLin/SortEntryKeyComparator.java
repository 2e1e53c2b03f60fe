package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

/*
Provides a means to properly order by specific key on a sort entry.
 */
public class SortEntryKeyComparator implements Comparator<SortEntry> {
    @Override
    public int compare(SortEntry obj1, SortEntry obj2) {
        try {

            return obj1.key.compareTo(obj2.key);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0;
        }
    }
}
