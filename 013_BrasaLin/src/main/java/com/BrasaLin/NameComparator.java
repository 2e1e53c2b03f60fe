package com.BrasaLin;

import java.util.Comparator;

public class NameComparator implements Comparator<Item> {
    @Override
    public int compare(Item left, Item right) {
        boolean flag2 = Item.flag;
        Item current = left;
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
