/*
 * Bundles a limit, a list of integers and a count starting at zero.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IntList {
   public int limit;
   public ArrayList<Integer> values = new ArrayList<>();
   public int count = 0;

   public IntList(int limit) {
      this.limit = limit;
   }
}
