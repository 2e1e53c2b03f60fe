/*
 * Orders SortItem objects by their key's compareTo; if that throws, as it does on a null key, the
 * exception is logged and the two items count as equal.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

public class SortItemComparator implements Comparator<SortItem> {
    @Override
    public int compare(final SortItem sortItem, final SortItem sortItem2) {
        try {
            return sortItem.key.compareTo(sortItem2.key);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return 0;
        }
    }
}
