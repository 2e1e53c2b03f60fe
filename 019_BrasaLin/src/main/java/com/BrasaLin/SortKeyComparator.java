/*
 * Orders entries ascending by sortKey; when controlFlag is zero, a null on either side compares as
 * equal to anything.
 */
package com.BrasaLin;

import java.util.Comparator;

public class SortKeyComparator implements Comparator<SortableEntry> {
    
    @Override
    public int compare(SortableEntry r1, SortableEntry r2) {
        int m = SortableEntry.controlFlag;
        SortableEntry t1 = r1;
        if (m == 0) {
            if (t1 == null)
                return 0;
            t1 = r2;
        }
        if (m == 0) {
            if (t1 == null)
                return 0;
            t1 = r1;
        }
        return t1.sortKey().compareTo(r2.sortKey());
    }
}
