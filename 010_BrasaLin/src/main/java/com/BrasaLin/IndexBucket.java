/*
 * Mutable holder that ties a numeric index and a growable list of integer values to the owner
 * passed at construction, with count starting at zero.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IndexBucket {
    public IndexBucket(BucketOwner parent, int index) {
        owner = parent;
        values = new ArrayList<Integer>();
        count = 0;
        this.index = index;
    }

    final BucketOwner owner;
    public int index;
    public ArrayList<Integer> values;
    public int count;
}
