package com.BrasaLin;

import java.util.Comparator;

public class NodeComparator implements Comparator<ConfigWriter> {
    @Override
    public int compare (ConfigWriter f1, ConfigWriter f2) {
        //  A missing entry compares equal to anything.
        if (f1 == null || f2 == null) {
            return 0;
        }
        return f1.getSortKey ().compareTo (f2.getSortKey ());
    }
}
