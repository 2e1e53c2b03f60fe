/*
 * Orders JobItems by their names using String.compareTo.
 */
package com.BrasaLin;

import java.util.Comparator;

public class NameComparator implements Comparator<JobItem> {
    public int compare(JobItem a, JobItem b) {
        int key = JobItem.sortKey;
        JobItem current = a;
        // When JobItem.sortKey is 0, a null on either side returns 0 before the names are
        // compared.
        if (key == 0) {
            if (current == null) return 0;
            current = b;
        }

        if (key == 0) {
            if (current == null) return 0;
            current = a;
        }

        return current.getName().compareTo(b.getName());
    }
}
