/*
 * Orders DisplayMode objects by comparing their names with String.compareTo, giving case-sensitive
 * order by UTF-16 code unit.
 */
package com.BrasaLin;

import java.util.Comparator;

public class SortByNameComparator implements Comparator<DisplayMode>
{
    @Override
    public int compare(final DisplayMode first, final DisplayMode second) {
        final int mode = DisplayMode.mode;
        if (mode == 0) {
            // On this path a null on either side counts as equal instead of failing.
            if (first == null || second == null) {
                return 0;
            }
        }
        return first.getName().compareTo(second.getName());
    }
}
