/*
 * Orders CachedPage objects by comparing their getName() strings. When CachedPage.suspended is
 * false, a null first or second argument makes the pair compare as equal (0).
 */
package com.BrasaLin;

import java.util.Comparator;

public class ByNameComparator implements Comparator<CachedPage> {
    @Override
    public int compare(final CachedPage first, final CachedPage second) {
        final boolean o = CachedPage.suspended;
        CachedPage current = first;
        if (!o) {
            if (current == null) {
                return 0;
            }
            current = second;
        }
        if (!o) {
            if (current == null) {
                return 0;
            }
            current = first;
        }
        return current.getName().compareTo(second.getName());
    }
}
