/*
 * Orders CellItem objects by their getName strings. When CellItem.mode is 0, a null left or right
 * item returns 0 and compares equal to anything. With any other mode no null check is made.
 */
package com.BrasaLin;

import java.util.Comparator;

public class NameComparator implements Comparator<CellItem> {
    @Override
    public int compare(CellItem left, CellItem right) {
        boolean flag2 = CellItem.mode != 0;
        CellItem current = left;
        if (!flag2) {
            if (current == null) {
                return 0;
            }
            current = right;
        }
        if (!flag2) {
            if (current == null) {
                return 0;
            }
            current = left;
        }
        return current.getName().compareTo(right.getName());
    }
}
