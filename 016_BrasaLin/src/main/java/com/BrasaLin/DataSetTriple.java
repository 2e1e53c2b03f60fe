/*
 * Holds three new DataSet instances next to the Owner3 passed in; the public fields let callers
 * swap any of them.
 */
package com.BrasaLin;

public class DataSetTriple {
   final Owner3 owner;
   public com.DataSet primary;
   public com.DataSet secondary;
   public com.DataSet tertiary;

   public DataSetTriple(Owner3 owner) {
      this.owner = owner;
      this.primary = new com.DataSet();
      this.secondary = new com.DataSet();
      this.tertiary = new com.DataSet();
   }
}
