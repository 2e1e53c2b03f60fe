/*
 * Holds an integer key and a growable list of values for its owning BucketSet. The count field
 * starts at zero and is kept apart from the list's size.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IndexBucket {
   final BucketSet owner;
   public int key;
   public ArrayList<Integer> values;
   public int count;

   public IndexBucket(BucketSet bucketSet, int key) {
      this.owner = bucketSet;
      this.values = new ArrayList<>();
      this.count = 0;
      this.key = key;
   }

}
