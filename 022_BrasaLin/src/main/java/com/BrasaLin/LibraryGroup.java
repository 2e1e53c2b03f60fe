/*
 * Holds a named list of group entries tied to the parent model that created it.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class LibraryGroup {
   public String name;
   public ArrayList<GroupEntry> entries;
   final ParentModel owner;

   protected LibraryGroup(ParentModel parent) {
      this.owner = parent;
      name = "";
      entries = new ArrayList<GroupEntry>();
   }

}
