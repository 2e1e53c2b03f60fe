/*
 * Orders items by comparing their names as strings; when the shared sort mode is zero, a null item
 * compares as equal.
 */
package com.BrasaLin;

import java.util.Comparator;

public class NameComparator implements Comparator<Item> {
   @Override
   public int compare(Item item1, Item item2)
   {
      int sortMode = Item.sortMode;

      if(sortMode == 0) {
         if(item1 == null)
            return 0;
      }

      if(sortMode == 0) {
         if(item2 == null)
            return 0;
      }

      return item1.getName().compareTo(item2.getName());
   }
}
