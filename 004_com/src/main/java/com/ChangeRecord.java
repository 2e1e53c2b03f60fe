/*
 * Mutable change record holding a SequenceMode type (SequenceModified by default), a value that
 * starts null, four status flags and a fixed owning ChangeSource.
 */
package com;

public class ChangeRecord {
   public SequenceMode type;
   public Object value;
   public boolean sequenceChanged;
   public boolean geometryChanged;
   public boolean selected;
   public boolean hidden;
   final ChangeSource owner;

   public ChangeRecord(ChangeSource owner) {
      this.owner = owner;
      this.type = SequenceMode.SequenceModified;
      this.value = null;
   }
}
