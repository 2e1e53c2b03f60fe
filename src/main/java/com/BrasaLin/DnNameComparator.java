/*
 * Orders CellItem objects by comparing the strings returned by getName. When CellItem.mode is 0,
 * the comparison returns 0 if either argument is null.
 */
package com.BrasaLin;

import java.util.Comparator;

public class DnNameComparator
        implements Comparator<CellItem> {

    @Override
    public int compare(CellItem name1, CellItem name2) {
        int mode = CellItem.mode;
        CellItem item = name1;
        // Both branches always end with item pointing at name1, so the result is name1's name
        // compared with name2's. With any other mode, a null argument is not guarded.
        if (mode == 0) {
            if (item == null) {
                return 0;
            }
            item = name2;
        }
        if (mode == 0) {
            if (item == null) {
                return 0;
            }
            item = name1;
        }
        return (item.getName().compareTo(name2.getName()));
    }

}
