package com.BrasaLin;

import java.util.Comparator;

public class NodeComparator implements Comparator<CellItem> {
    @Override
    public int compare (CellItem f1, CellItem f2) {
        //  A missing entry compares equal to anything.
        if (f1 == null || f2 == null) {
            return 0;
        }
        return f1.getName ().compareTo (f2.getName ());
    }
}
