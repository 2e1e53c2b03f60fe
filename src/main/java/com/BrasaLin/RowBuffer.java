/*
 * Holds a capacity, an integer list and a size; only capacity is set by the constructor.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class RowBuffer {
   public int capacity;
   public ArrayList<Integer> items = new ArrayList<>();
   public int size = 0;

   public RowBuffer(int capacity) {
      this.capacity = capacity;
   }
}
